/*
 * Binds SelfProductFragment's tab strip and pager fields from its layout through ButterKnife.
 * Clicks on the back icon and on the right-hand link both go to onButtonClick, which tells them
 * apart by view id. unbind clears the two fields.
 */
package com.zalraria.ui.module.mall.selfproduct;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalraria.oemtwo.R;
import com.zalraria.ui.view.shopview.PagerSlidingTabStrip;

public class SelfProductFragment$$ViewBinder<T extends SelfProductFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = (PagerSlidingTabStrip) finder.castView(view, R.id.tabs, "field 'tabs'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    // Each lookup fails with an error naming the quoted method if the id is missing, so both
    // clickable views must exist in the layout.
    view = finder.findRequiredView(source, R.id.icon_back, "method 'onButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    // The view variable is reused for the second clickable view, which is safe because the first
    // listener is already attached.
    view = finder.findRequiredView(source, R.id.txt_right_link, "method 'onButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tabs = null;
    target.mViewPager = null;
  }
}
