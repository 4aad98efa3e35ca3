/*
 * Connects QualitySellerFragment's view fields and its back-button handler to an inflated layout
 * through ButterKnife. bind looks up each view by id, casts it to the field's type and stores it
 * on the target, then attaches a click listener to the back icon. unbind clears the same six
 * fields.
 */
package com.zalraria.ui.module.mall.qualityseller;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalraria.oemtwo.R;
import com.zalraria.ui.view.MyGridView;
import com.zalraria.ui.view.SlideShowView;
import com.zalraria.ui.view.VerticalScrollView;
import com.zalraria.widget.pullview.PullToRefreshLayout;

public class QualitySellerFragment$$ViewBinder<T extends QualitySellerFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is missing from the
    // layout, and castView fails the same way when the view has the wrong type, so a layout
    // mismatch shows up at bind time.
    view = finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
    target.etSearch = (EditText) finder.castView(view, R.id.et_search, "field 'etSearch'");
    view = finder.findRequiredView(source, R.id.progress_loading, "field 'ivLoading'");
    target.ivLoading = (ImageView) finder.castView(view, R.id.progress_loading, "field 'ivLoading'");
    view = finder.findRequiredView(source, R.id.publl_to_refresh_layout, "field 'mPullToRefreshLayout'");
    target.mPullToRefreshLayout = (PullToRefreshLayout) finder.castView(view, R.id.publl_to_refresh_layout, "field 'mPullToRefreshLayout'");
    view = finder.findRequiredView(source, R.id.slide_banner, "field 'mSlideBanner'");
    target.mSlideBanner = (SlideShowView) finder.castView(view, R.id.slide_banner, "field 'mSlideBanner'");
    view = finder.findRequiredView(source, R.id.grid_product, "field 'mGridView'");
    target.mGridView = (MyGridView) finder.castView(view, R.id.grid_product, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.vertical_scroll_view, "field 'mScrollView'");
    target.mScrollView = (VerticalScrollView) finder.castView(view, R.id.vertical_scroll_view, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.icon_back, "method 'onBackButtonClick'");
    // The debouncing listener ignores a second click that arrives right after the first, so a
    // quick double tap calls onBackButtonClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared here; the listener set on the back icon stays on that view.
    target.etSearch = null;
    target.ivLoading = null;
    target.mPullToRefreshLayout = null;
    target.mSlideBanner = null;
    target.mGridView = null;
    target.mScrollView = null;
  }
}
