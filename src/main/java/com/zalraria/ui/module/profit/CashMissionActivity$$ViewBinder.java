/*
 * Wires the views of the CashMissionActivity layout into the activity's fields, attaches a click
 * handler to the back icon, and clears those fields on unbind. bind looks up each required view in
 * the source, casts it to the field's type and assigns it. The description strings name the field
 * or method, so a missing or mismatched view fails with a readable message.
 */
package com.zalraria.ui.module.profit;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalraria.oemtwo.R;
import com.zalraria.ui.view.BannerSlideShowView;
import com.zalraria.widget.pullview.PullToRefreshLayout;
import com.zalraria.widget.pullview.PullableListView;

public class CashMissionActivity$$ViewBinder<T extends CashMissionActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_no_data, "field 'llNoData'");
    target.llNoData = (LinearLayout) finder.castView(view, R.id.ll_no_data, "field 'llNoData'");
    view = finder.findRequiredView(source, R.id.banner, "field 'mBanner'");
    target.mBanner = (BannerSlideShowView) finder.castView(view, R.id.banner, "field 'mBanner'");
    view = finder.findRequiredView(source, R.id.pull_to_refresh_layout, "field 'mPullToRefreshLayout'");
    target.mPullToRefreshLayout = (PullToRefreshLayout) finder.castView(view, R.id.pull_to_refresh_layout, "field 'mPullToRefreshLayout'");
    view = finder.findRequiredView(source, R.id.iv_loading, "field 'ivLoading'");
    target.ivLoading = (ImageView) finder.castView(view, R.id.iv_loading, "field 'ivLoading'");
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = (PullableListView) finder.castView(view, R.id.listview, "field 'mListView'");
    // The back icon is looked up only to attach its click listener, so no field holds it and
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.icon_back, "method 'onButtonClick'");
    // ButterKnife's debouncing listener drops taps that arrive before the previous tap has been
    // handled, then forwards the view to onButtonClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the five bound fields are nulled; the listener set on the back icon stays on that view.
    target.llNoData = null;
    target.mBanner = null;
    target.mPullToRefreshLayout = null;
    target.ivLoading = null;
    target.mListView = null;
  }
}
