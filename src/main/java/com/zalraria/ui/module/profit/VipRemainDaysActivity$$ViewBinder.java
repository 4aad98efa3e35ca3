/*
 * Connects the VIP remaining-days screen to its layout. bind looks up six required views by id and
 * stores them in the activity's fields. It attaches click handlers so both the search field and
 * the back icon reach the activity's onButtonClick. unbind clears those same six fields, so it is
 * meant to run after bind, once the views are no longer used.
 */
package com.zalraria.ui.module.profit;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalraria.oemtwo.R;

public class VipRemainDaysActivity$$ViewBinder<T extends VipRemainDaysActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        target.ivLoading = finder.castView(finder.findRequiredView(source, R.id.iv_loading, "field 'ivLoading'"), R.id.iv_loading, "field 'ivLoading'");
        target.mListView = finder.castView(finder.findRequiredView(source, R.id.listview, "field 'mListView'"), R.id.listview, "field 'mListView'");
        target.tvSwingCardRemainDate = finder.castView(finder.findRequiredView(source, R.id.tv_swing_card_remain_date, "field 'tvSwingCardRemainDate'"), R.id.tv_swing_card_remain_date, "field 'tvSwingCardRemainDate'");
        target.tvSwingCardRemainDays = finder.castView(finder.findRequiredView(source, R.id.tv_swing_card_remain_days, "field 'tvSwingCardRemainDays'"), R.id.tv_swing_card_remain_days, "field 'tvSwingCardRemainDays'");
        // The search view is looked up once, and that one reference serves both as the etSearch
        // field and as the click target.
        View view = finder.findRequiredView(source, R.id.et_search, "field 'etSearch' and method 'onButtonClick'");
        target.etSearch = finder.castView(view, R.id.et_search, "field 'etSearch'");
        // DebouncingOnClickListener collapses rapid repeated taps into one, so onButtonClick is
        // not run twice for a double tap.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onButtonClick(v);
                    }
                });
        target.mPullToRefreshLayout = finder.castView(finder.findRequiredView(source, R.id.pull_to_refresh_layout, "field 'mPullToRefreshLayout'"), R.id.pull_to_refresh_layout, "field 'mPullToRefreshLayout'");
        ((View) finder.findRequiredView(source, R.id.icon_back, "method 'onButtonClick'")).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onButtonClick(v);
                    }
                });
    }

    @Override
    public void unbind(T target) {

        // Each field set in bind is nulled here, which lets the view tree be freed while the
        // activity object lives on.
        target.ivLoading = null;
        target.mListView = null;
        target.tvSwingCardRemainDate = null;
        target.tvSwingCardRemainDays = null;
        target.etSearch = null;
        target.mPullToRefreshLayout = null;
    }
}
