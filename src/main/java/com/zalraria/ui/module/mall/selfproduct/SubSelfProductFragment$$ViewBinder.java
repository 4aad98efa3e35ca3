/*
 * Binds the fragment's six views to its fields by resource id and nulls those fields again on
 * unbind. The bind method runs when SubSelfProductFragment.initView calls ButterKnife.bind.
 */
package com.zalraria.ui.module.mall.selfproduct;

import android.view.View;

import butterknife.ButterKnife;

import com.zalraria.oemtwo.R;

public class SubSelfProductFragment$$ViewBinder<T extends SubSelfProductFragment>  implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = (View) finder.findRequiredView(source, R.id.progress_loading, "field 'ivLoading'");
		target.ivLoading = finder.castView(view, R.id.progress_loading, "field 'ivLoading'");
		view = (View) finder.findRequiredView(source, R.id.slide_banner, "field 'mBanner'");
		target.mBanner = finder.castView(view, R.id.slide_banner, "field 'mBanner'");
		view = (View) finder.findRequiredView(source, R.id.tv_sub_title, "field 'tvSubTitle'");
		target.tvSubTitle = finder.castView(view, R.id.tv_sub_title, "field 'tvSubTitle'");
		view = (View) finder.findRequiredView(source, R.id.gridview, "field 'mGridView'");
		target.mGridView = finder.castView(view, R.id.gridview, "field 'mGridView'");
		view = (View) finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'");
		target.mScrollView = finder.castView(view, R.id.scroll_view, "field 'mScrollView'");
		view = (View) finder.findRequiredView(source, R.id.refresh_layout, "field 'mPullToRefreshLayout'");
		target.mPullToRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mPullToRefreshLayout'");
	}
	@Override
	public void unbind(T target) {
		target.ivLoading = null;
		target.mBanner = null;
		target.tvSubTitle = null;
		target.mGridView = null;
		target.mScrollView = null;
		target.mPullToRefreshLayout = null;
	}
}
