/*
 * Looks up the no-data panel, pull-to-refresh layout and loading image by ID and casts each one
 * into MyOrderActivity's fields. unbind sets the same three fields back to null, and no click
 * listeners are attached.
 */
package com.zalraria.ui.module.mall;

import android.view.View;

import butterknife.ButterKnife;

import com.zalraria.oemtwo.R;

public class MyOrderActivity$$ViewBinder<T extends MyOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_no_data, "field 'rlNodata'");
    target.rlNodata = finder.castView(view, R.id.rl_no_data, "field 'rlNodata'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mPullToRefreshLayout'");
    target.mPullToRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mPullToRefreshLayout'");
    view = finder.findRequiredView(source, R.id.progress_loading, "field 'ivLoading'");
    target.ivLoading = finder.castView(view, R.id.progress_loading, "field 'ivLoading'");
  }

  @Override public void unbind(T target) {
    target.rlNodata = null;
    target.mPullToRefreshLayout = null;
    target.ivLoading = null;
  }
}
