/*
 * ButterKnife binder for MainActivity. bind looks up each required view in source, casts it to the
 * type of its field and assigns it to the target. It then attaches click listeners to the four tab
 * containers, all forwarding to target.onButtonClick. unbind nulls the same nine fields.
 */
package com.zalraria.ui.module.main;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalraria.oemtwo.R;
import com.zalraria.widget.iconfont.IconFontView;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every lookup, since each view is only needed until it is
    // assigned or given its listener.
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted description names
    // the field or method in that failure message.
    view = finder.findRequiredView(source, R.id.iconfont_home, "field 'iconFontHome'");
    // castView converts the found view to the declared type of the field it is assigned to.
    target.iconFontHome = finder.castView(view, R.id.iconfont_home, "field 'iconFontHome'");
    view = finder.findRequiredView(source, R.id.iconfont_profit, "field 'iconFontProfit'");
    target.iconFontProfit = finder.castView(view, R.id.iconfont_profit, "field 'iconFontProfit'");
    view = finder.findRequiredView(source, R.id.tv_home, "field 'tvHome'");
    target.tvHome = finder.castView(view, R.id.tv_home, "field 'tvHome'");
    view = finder.findRequiredView(source, R.id.iconfont_promote, "field 'iconFontPromote'");
    target.iconFontPromote = finder.castView(view, R.id.iconfont_promote, "field 'iconFontPromote'");
    view = finder.findRequiredView(source, R.id.tv_user, "field 'tvUser'");
    target.tvUser = finder.castView(view, R.id.tv_user, "field 'tvUser'");
    view = finder.findRequiredView(source, R.id.iconfont_user, "field 'iconFontUser'");
    target.iconFontUser = finder.castView(view, R.id.iconfont_user, "field 'iconFontUser'");
    view = finder.findRequiredView(source, R.id.tv_promote, "field 'tvPromote'");
    target.tvPromote = finder.castView(view, R.id.tv_promote, "field 'tvPromote'");
    view = finder.findRequiredView(source, R.id.tv_profit, "field 'tvProfit'");
    target.tvProfit = finder.castView(view, R.id.tv_profit, "field 'tvProfit'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    // ll_home has no field, so it is looked up only to receive a listener.
    view = finder.findRequiredView(source, R.id.ll_home, "method 'onButtonClick'");
    // The debouncing listener collapses rapid repeated clicks, and ButterKnife calls doClick
    // instead of onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, and onButtonClick uses its id to decide which tab to
        // show.
        target.onButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_promote, "method 'onButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_profit, "method 'onButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_user, "method 'onButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared, and the click listeners stay attached to their views.
   */
  @Override
  public void unbind(T target) {
    target.iconFontHome = null;
    target.iconFontProfit = null;
    target.tvHome = null;
    target.iconFontPromote = null;
    target.tvUser = null;
    target.iconFontUser = null;
    target.tvPromote = null;
    target.tvProfit = null;
    target.mViewPager = null;
  }
}
