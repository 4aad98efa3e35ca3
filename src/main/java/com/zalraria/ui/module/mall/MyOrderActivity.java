/*
 * Order screen that inflates activity_my_order and binds three views: an empty-state panel, a
 * pull-to-refresh container and a loading image.
 */
package com.zalraria.ui.module.mall;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.widget.pullview.PullToRefreshLayout;

/**
 * 我的订单
 */
public class MyOrderActivity extends AppBaseActivity {

    @Bind(R.id.rl_no_data)
    RelativeLayout rlNodata;
    @Bind(R.id.refresh_layout)
    PullToRefreshLayout mPullToRefreshLayout;
    @Bind(R.id.progress_loading)
    ImageView ivLoading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        initView();
    }


    @Override
    protected void initView() {
        // Binding must follow setContentView, because the lookups search the inflated layout.
        ButterKnife.bind(this);
    }
}
