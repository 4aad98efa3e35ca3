/*
 * Binds the fields of a MyFriendActivity to views looked up by resource id in the given source,
 * and routes taps on the back icon to the activity's onButtonClick. bind must run before the
 * activity reads any of these fields. unbind clears the same eight field references that bind
 * assigned.
 */
package com.zalraria.ui.module.profit;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalraria.oemtwo.R;

public class MyFriendActivity$$ViewBinder<T extends MyFriendActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is filled in two steps: findRequiredView looks the id up, then castView converts it
   * to the field's type. The quoted text names the field or method in ButterKnife's error if the
   * id is missing or the cast fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_to_refresh_layout, "field 'mPullToRefreshLayout'");
    target.mPullToRefreshLayout = finder.castView(view, R.id.pull_to_refresh_layout, "field 'mPullToRefreshLayout'");
    view = finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
    target.etSearch = finder.castView(view, R.id.et_search, "field 'etSearch'");
    view = finder.findRequiredView(source, R.id.iv_loading, "field 'ivLoading'");
    target.ivLoading = finder.castView(view, R.id.iv_loading, "field 'ivLoading'");
    view = finder.findRequiredView(source, R.id.tv_swing_card_vip_num, "field 'tvSwingCardVipNum'");
    target.tvSwingCardVipNum = finder.castView(view, R.id.tv_swing_card_vip_num, "field 'tvSwingCardVipNum'");
    view = finder.findRequiredView(source, R.id.bar_chart, "field 'mChart'");
    target.mChart = finder.castView(view, R.id.bar_chart, "field 'mChart'");
    view = finder.findRequiredView(source, R.id.tv_friend_totol_num, "field 'tvFriendTotalNum'");
    target.tvFriendTotalNum = finder.castView(view, R.id.tv_friend_totol_num, "field 'tvFriendTotalNum'");
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    // The back icon is not stored in a field; it is looked up only to attach the click listener.
    view = finder.findRequiredView(source, R.id.icon_back, "method 'onButtonClick'");
    // DebouncingOnClickListener filters rapid repeated taps before passing the tapped view on to
    // onButtonClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onButtonClick(clickedView);
      }
    });
  }

  /**
   * Only the bound fields are set to null here; the click listener set in bind stays on the view.
   */
  @Override public void unbind(T target) {
    target.mPullToRefreshLayout = null;
    target.etSearch = null;
    target.ivLoading = null;
    target.tvSwingCardVipNum = null;
    target.mChart = null;
    target.tvFriendTotalNum = null;
    target.mListView = null;
    target.tvName = null;
  }
}
