/*
 * Connects BasicProfitActivity's annotated fields and click handler to the views of its layout.
 * bind looks up each view by id, casts it to the field's type and assigns it, then attaches
 * debouncing click listeners to two views that forward to the activity's onButtonClick. unbind
 * clears the view fields after the activity no longer needs them. bind must run before the
 * activity touches any of these fields, which is why the activity calls ButterKnife.bind at the
 * start of initView.
 */
package com.zalraria.ui.module.profit;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.mikephil.charting.charts.LineChart;
import com.zalraria.oemtwo.R;
import com.zalraria.widget.pullview.PullToRefreshLayout;
import com.zalraria.widget.pullview.PullableListView;

public class BasicProfitActivity$$ViewBinder<T extends BasicProfitActivity> implements ButterKnife.ViewBinder<T>
{
    /**
     * Each findRequiredView fails with the given description if the id is missing from the source,
     * so a layout without one of these views breaks binding instead of leaving a null field.
     */
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        target.etSearch = finder.<EditText>castView((View)finder.findRequiredView(source, R.id.et_search, "field 'etSearch'"), R.id.et_search, "field 'etSearch'");
        target.ivLoading = finder.<ImageView>castView((View)finder.findRequiredView(source, R.id.iv_loading, "field 'ivLoading'"), R.id.iv_loading, "field 'ivLoading'");
        target.mChart = finder.<LineChart>castView((View)finder.findRequiredView(source, R.id.line_chart, "field 'mChart'"), R.id.line_chart, "field 'mChart'");
        target.mPullToRefreshLayout = finder.<PullToRefreshLayout>castView((View)finder.findRequiredView(source, R.id.pull_to_refresh_layout, "field 'mPullToRefreshLayout'"), R.id.pull_to_refresh_layout, "field 'mPullToRefreshLayout'");
        target.tvTotalProfit = finder.<TextView>castView((View)finder.findRequiredView(source, R.id.tv_total_profit, "field 'tvTotalProfit'"), R.id.tv_total_profit, "field 'tvTotalProfit'");
        target.mListView = finder.<PullableListView>castView((View)finder.findRequiredView(source, R.id.listview, "field 'mListView'"), R.id.listview, "field 'mListView'");
        target.tvMonthProfit = finder.<TextView>castView((View)finder.findRequiredView(source, R.id.tv_month_profit, "field 'tvMonthProfit'"), R.id.tv_month_profit, "field 'tvMonthProfit'");
        target.tvName = finder.<TextView>castView((View)finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
        ((View)finder.findRequiredView(source, R.id.ll_profit_detail, "method 'onButtonClick'")).setOnClickListener(new DebouncingOnClickListener()
        {
            // The debouncing listener drops clicks that come in quick succession, so one tap
            // triggers one doClick.
            public void doClick(View view)
            {
                target.onButtonClick(view);
            }
        });
        ((View)finder.findRequiredView(source, R.id.icon_back, "method 'onButtonClick'")).setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View view)
            {
                target.onButtonClick(view);
            }
        });
    }

    /**
     * Only the view fields are cleared; the click listeners set in bind stay on their views.
     */
    public void unbind(T target)
    {
        target.etSearch = null;
        target.ivLoading = null;
        target.mChart = null;
        target.mPullToRefreshLayout = null;
        target.tvTotalProfit = null;
        target.mListView = null;
        target.tvMonthProfit = null;
        target.tvName = null;
    }
}
