/*
 * Connects a BasicProfitDetailActivity to its inflated views: bind looks up nine required views by
 * resource id, casts them into the activity's fields, and attaches debounced click listeners to
 * the back icon and both date rows, all routed to onButtonClick. unbind clears the nine view
 * fields; the click listeners stay on the views. bind must run after the layout is set, since
 * every lookup is required.
 */
package com.zalraria.ui.module.profit;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalraria.oemtwo.R;
import com.zalraria.widget.pullview.PullToRefreshLayout;
import com.zalraria.widget.pullview.PullableListView;

/**
 * Typed to T so the binder can write into the package-visible fields of the activity or any
 * subclass of it.
 */
public class BasicProfitDetailActivity$$ViewBinder<T extends BasicProfitDetailActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws with the quoted field name when the id is absent from the layout, so
    // a missing view fails at bind time; castView then casts to the field's declared type.
    target.mListView = finder.castView((View) finder.findRequiredView(source, R.id.listview, "field 'mListView'"), R.id.listview, "field 'mListView'");
    target.mPullToRefreshLayout = finder.castView((View) finder.findRequiredView(source, R.id.pull_to_refresh_layout, "field 'mPullToRefreshLayout'"), R.id.pull_to_refresh_layout, "field 'mPullToRefreshLayout'");
    target.tvName = finder.castView((View) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
    target.tvSwingCardVipNum = finder.castView((View) finder.findRequiredView(source, R.id.tv_swing_card_vip_num, "field 'tvSwingCardVipNum'"), R.id.tv_swing_card_vip_num, "field 'tvSwingCardVipNum'");
    target.tvBeginDate = finder.castView((View) finder.findRequiredView(source, R.id.tv_begin_date, "field 'tvBeginDate'"), R.id.tv_begin_date, "field 'tvBeginDate'");
    target.tvFriendTotalNum = finder.castView((View) finder.findRequiredView(source, R.id.tv_friend_totol_num, "field 'tvFriendTotalNum'"), R.id.tv_friend_totol_num, "field 'tvFriendTotalNum'");
    target.tvEndDate = finder.castView((View) finder.findRequiredView(source, R.id.tv_end_date, "field 'tvEndDate'"), R.id.tv_end_date, "field 'tvEndDate'");
    target.ivLoading = finder.castView((View) finder.findRequiredView(source, R.id.iv_loading, "field 'ivLoading'"), R.id.iv_loading, "field 'ivLoading'");
    target.tvTotalProfit = finder.castView((View) finder.findRequiredView(source, R.id.tv_total_profit, "field 'tvTotalProfit'"), R.id.tv_total_profit, "field 'tvTotalProfit'");
    ((View) finder.findRequiredView(source, R.id.icon_back, "method 'onButtonClick'")).setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still
        // pending, so a double tap triggers onButtonClick once.
        @Override
        public void doClick(
          View view
        ) {
          // The clicked view is passed on so onButtonClick can branch on its id.
          target.onButtonClick(view);
        }
      });
    ((View) finder.findRequiredView(source, R.id.ll_begin_date, "method 'onButtonClick'")).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View view
        ) {
          target.onButtonClick(view);
        }
      });
    ((View) finder.findRequiredView(source, R.id.ll_end_date, "method 'onButtonClick'")).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View view
        ) {
          target.onButtonClick(view);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the listeners set in bind still reference target through their
    // closures.
    target.mListView = null;
    target.mPullToRefreshLayout = null;
    target.tvName = null;
    target.tvSwingCardVipNum = null;
    target.tvBeginDate = null;
    target.tvFriendTotalNum = null;
    target.tvEndDate = null;
    target.ivLoading = null;
    target.tvTotalProfit = null;
  }
}
