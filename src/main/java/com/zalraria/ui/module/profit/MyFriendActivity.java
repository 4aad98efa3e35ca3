/*
 * Shows the signed-in merchant's friends in a searchable list that supports pull-to-refresh and
 * load-more, plus a two-bar chart comparing the total friend count with the card-swipe VIP count.
 * onCreate binds the views, sets up each widget and sends the first request with a loading dialog.
 * A search or a pull-down restarts paging at offset 0, and a pull-up moves mStart forward by
 * mLimit. Each network callback passes its work to the UI thread, where onHandleResult updates the
 * counts, rescales the chart, turns pull-up on or off and either replaces or appends the rows.
 * mStart, mLimit and mKeyword are the paging state shared by the request methods and that handler.
 */
package com.zalraria.ui.module.profit;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.zalraria.App;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.module.global.http.GlobalJsonUtils;
import com.zalraria.ui.module.global.http.HttpCallBack;
import com.zalraria.ui.module.login.bean.UserBean;
import com.zalraria.ui.module.profit.adapter.MyFriendAdapter;
import com.zalraria.ui.module.profit.bean.MyFriendBean;
import com.zalraria.ui.module.profit.http.ProfitHttpUtils;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.LogUtils;
import com.zalraria.utils.SoftInputUtils;
import com.zalraria.utils.ToastUtils;
import com.zalraria.widget.pullview.PullToRefreshLayout;
import com.zalraria.widget.pullview.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的好友
 */
public class MyFriendActivity extends AppBaseActivity {
    /**
     * ButterKnife.bind in initView assigns these fields. They are null until it runs, and they
     * must not be private so the binder can set them.
     */
    @Bind(R.id.pull_to_refresh_layout)
    PullToRefreshLayout mPullToRefreshLayout;
    @Bind(R.id.et_search)
    EditText etSearch;
    @Bind(R.id.iv_loading)
    ImageView ivLoading;

    @Bind(R.id.tv_swing_card_vip_num)
    TextView tvSwingCardVipNum;
    @Bind(R.id.bar_chart)
    BarChart mChart;

    @Bind(R.id.tv_friend_totol_num)
    TextView tvFriendTotalNum;
    @Bind(R.id.listview)
    PullableListView mListView;

    private MyFriendAdapter mAdapter;
    /**
     * Holds only the rows of the latest response, because onHandleResult reassigns it for every
     * page; it does not collect rows across pages.
     */
    private List<MyFriendBean.RootBean> mList = new ArrayList<>();
    /**
     * Offset of the last requested page. A fresh load resets it to 0, each load-more adds mLimit,
     * and a failed load-more subtracts it again. Successive pages are requested at 0, 20, 40 and
     * so on.
     */
    private int mStart = 0;
    private int mLimit = 20;
    /**
     * Keyword of the last fresh load, reused by load-more so later pages follow the same search. A
     * pull-down refresh sets it back to null.
     */
    private String mKeyword;
    @Bind(R.id.tv_name)
    TextView tvName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friend);
        // initView has to run after setContentView, because binding looks the views up in the
        // inflated layout.
        initView();

        // The first load shows the dialog and sends no keyword.
        handleHttpListDefault(true, null);
    }

    @Override
    protected void initView() {
        // Binding comes first because every init method below uses the bound fields.
        ButterKnife.bind(this);
        initValues();
        initListView();
        initPullToRefresh();
        initEditText();
        initChart();

    }

    private void initValues() {
        // 设置姓名
        UserBean userBean = App.instance.userBean;
        // With no user bean, the name keeps its value from the layout.
        if (userBean != null) {
            tvName.setText(userBean.merchantName);
        }
    }

    private void initChart() {
        mChart.setDescription("");            // 设置描述
        // The chart only displays values and does not respond to touch.
        mChart.setTouchEnabled(false);        // 设置手势触摸事件

        mChart.getLegend().setEnabled(false);          // 设置图例
        // X轴
        setXAxis();
        // Y轴
        setYAxis();

        // Draws zero-height bars until the first response arrives.
        setChartData(0, 0, 0);          // 设置图表数据
    }

    private void setXAxis() {
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);    // 设置X轴位置
    }

    private void setYAxis() {
        mChart.getAxisLeft().setSpaceTop(10f);           // 修改左侧Y轴与X轴的距离(左侧Y和右侧Y轴合在一起计算的)
        mChart.getAxisRight().setEnabled(false);        // 不显示右侧Y轴
        // The default axis runs from 0 to 10 with 6 labels.
        setYAxis(10, 6);
    }

    private void setYAxis(int ymax, int labelCount) {
        // 设置左侧Y轴
        YAxis leftY = mChart.getAxisLeft();
        leftY.setAxisMinValue(0f);                               // 设置最小值
        leftY.setAxisMaxValue(ymax);                             // 设置最大值(一般是最大值的2倍使用时好一点)
        // Passing true forces evenly spaced labels: 6 labels from 0 to 10 give 0, 2, 4, 6, 8, 10,
        // and with a maximum of 50 they step by 10.
        leftY.setLabelCount(labelCount, true); // 设置 数量
    }

    /**
     * Builds two bars, friend total at index 0 and card VIP at index 1, matching the order of
     * names. onlineNum is only logged.
     */
    private void setChartData(int swingVipNum, int onlineNum, int totalNum) {
        LogUtils.d(swingVipNum + ", " + onlineNum + ", " + totalNum);
        ArrayList<String> names = new ArrayList<String>();
        names.add("好友总数");
        names.add("刷卡VIP");

        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
        entries.add(new BarEntry(new float[]{totalNum}, 0));
        entries.add(new BarEntry(new float[]{swingVipNum}, 1));

        BarDataSet dataset = new BarDataSet(entries, "");
        // 显示值
        dataset.setDrawValues(false);
        // 设置阴影的宽度（于柱状图上方的阴影）
        dataset.setBarSpacePercent(40f);
        // The two colours are applied in entry order, so the first goes to friend total and the
        // second to card VIP.
        dataset.setColors(ColorTemplate.createColors(new int[]{Color.parseColor("#5295FD"), Color.parseColor("#F9A62E")}));

        ArrayList<com.github.mikephil.charting.interfaces.datasets.IBarDataSet> objects = new ArrayList<com.github.mikephil.charting.interfaces.datasets.IBarDataSet>();
        objects.add(dataset);

        com.github.mikephil.charting.data.BarData data = new com.github.mikephil.charting.data.BarData(names, objects);
        mChart.setData(data);
        // Redraws the chart so new data replaces the old bars right away.
        mChart.invalidate();                        // 将图表重新绘画一遍(最好在这里加上，手机上看很明显)
    }


    private void initEditText() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a request. Returning false leaves the editor's
                // default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 隐藏软件盘
                    SoftInputUtils.hideSoftInput(MyFriendActivity.this, v);
                    // 获取搜索内容
                    String keyword = etSearch.getText().toString();
                    // 发起请求
                    handleHttpListDefault(true, keyword);
                }
                return false;
            }
        });
    }

    private void initListView() {
        mAdapter = new MyFriendAdapter(this, mList);
        // Pull-up starts enabled; onHandleResult decides again after every response.
        mListView.setCanPullUp(true);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    private void initPullToRefresh() {
        // 设置刷新和加载
        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // 请求加载更多
                handleHttpListLoadMore();
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // 请求刷新发起请求
                handleHttpListDefault(false, null);
            }
        });
    }

    /**
     * 0 means success; any other value is passed on as 1.
     */
    private void refreshFinish(int result) {
        if (result == 0) {
            mPullToRefreshLayout.refreshFinish(0);
        } else {
            mPullToRefreshLayout.refreshFinish(1);
        }
    }

    private void loadMoreFinish(int result) {
        if (result == 0) {
            mPullToRefreshLayout.loadmoreFinish(0);
        } else {
            mPullToRefreshLayout.loadmoreFinish(1);
        }
    }

    /**
     * The pull animation is finished from a Runnable posted with runOnUiThread, not directly
     * inside the HTTP callback.
     */
    private void finishPullOnUiThread(final boolean isLoadMore, final int result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLoadMore) {
                    loadMoreFinish(result);
                } else {
                    refreshFinish(result);
                }
            }
        });
    }

    @OnClick(R.id.icon_back)
    protected void onButtonClick(View view) {
        // Only the back icon is handled.
        switch (view.getId()) {
            case R.id.icon_back:
                onBackClick();
                break;

        }
    }

    private void onBackClick() {
        finish();
    }

    /**
     * 请求刷新
     */
    private void handleHttpListDefault(final boolean isShowLoadingDialog, String keyword) {
        // The dialog appears only for the first load and for searches. In that case no pull is in
        // progress, so the callbacks below finish the pull layout only when no dialog was shown.
        if (isShowLoadingDialog) {
            DialogUtils.showLoadingDialog(this);
        }

        // Starts again from 0, and flag 0 in the result handler replaces the list instead of
        // appending.
        mStart = 0;
        mKeyword = keyword;
        ProfitHttpUtils.getFriendData(keyword, mStart, mLimit, new HttpCallBack() {
            @Override
            public void onFailure(Exception error) {
                onHandleFailure(error);
                if (!isShowLoadingDialog) {
                    finishPullOnUiThread(false, 1);
                }
            }

            @Override
            public void onSuccess(String result) {
                onHandleResult(result, 0);
                if (!isShowLoadingDialog) {
                    finishPullOnUiThread(false, 0);
                }
            }
        });
    }

    /**
     * 加载更多
     */
    private void handleHttpListLoadMore() {
        // mStart moves forward before the request so the result handler sees the new offset; for
        // example, 0 becomes 20 and rows 20 to 39 are requested.
        mStart += mLimit;
        ProfitHttpUtils.getFriendData(mKeyword, mStart, mLimit, new HttpCallBack() {
            @Override
            public void onFailure(Exception error) {
                // Moves the offset back so that the next pull-up asks for the same page again.
                mStart -= mLimit;
                onHandleFailure(error);
                finishPullOnUiThread(true, 1);
            }

            @Override
            public void onSuccess(String result) {
                onHandleResult(result, 1);
                finishPullOnUiThread(true, 0);
            }
        });
    }

    private void onHandleFailure(final Exception error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the dialog whether or not one was shown.
                DialogUtils.hideProgressDialog(MyFriendActivity.this);
                ToastUtils.showTimeOutToast(MyFriendActivity.this);
            }
        });
    }

    private void onHandleResult(final String result, final int flag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.hideProgressDialog(MyFriendActivity.this);
                // If the user is not logged in, only a toast appears; the list, counts and chart
                // stay as they were.
                if (!GlobalJsonUtils.isLogin(result)) {
                    ToastUtils.showNotLoginToast(MyFriendActivity.this);
                } else {
                    MyFriendBean friendBean = GlobalJsonUtils.parseObjectByResult(result, MyFriendBean.class);
                    if (friendBean != null) {
                        mList = friendBean.root;
                        String friendNum = friendBean.friendNum;        // 好友数
                        String posVipNum = friendBean.posVipNum;        // POS Vip数
                        String onlineVipNum = friendBean.onlineVipNum;      // 充值Vip数

                        // 设置好友和刷卡Vip
                        tvFriendTotalNum.setText(friendNum + "人");
                        tvSwingCardVipNum.setText(posVipNum + "人");

                        // When friendNum is "---", the chart is not updated, while the labels
                        // still show "---人".
                        if (!friendNum.equals("---")) {
                            // 动态设置Y轴
                            int num = getMaxValueWithZone(Integer.parseInt(friendNum));
                            setYAxis(num, 6);
                            // 动态设置值
                            setChartData(Integer.parseInt(posVipNum), Integer.parseInt(onlineVipNum), Integer.parseInt(friendNum));
                        }

                        int totalProperty = Integer.parseInt(friendBean.totalProperty);     // 总数
                        // With mLimit 20 and 45 rows in total: at mStart 20, 40 < 45, so pull-up
                        // stays on; at mStart 40, 60 ≥ 45, so it is turned off.
                        if ((mStart + mLimit) < totalProperty) {                            // 加载更多
                            mListView.setCanPullUp(true);
                        } else {
                            mListView.setCanPullUp(false);
                        }
                        // Flag 0 (fresh load) replaces the adapter's rows, and flag 1 (load-more)
                        // appends to them.
                        switch (flag) {
                            case 0:
                                mAdapter.update(mList);
                                break;
                            case 1:
                                mAdapter.addData(mList);
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Rounds up to the next step of 10, 20, 50, 100, 200, 500, 1000 or 10000. The comparison is
     * strict, so 10 gives 20 and 37 gives 50. Values of 10000 or more round up to the next
     * multiple of 10000.
     */
    private int getMaxValueWithZone(int value) {
        // Examples: 9999 gives 10000, and 25000 gives 30000.
        int num = 0;
        if (value < 10) {
            num = 10;
        } else if (value < 20) {
            num = 20;
        } else if (value < 50) {
            num = 50;
        } else if (value < 100) {
            num = 100;
        } else if (value < 200) {
            num = 200;
        } else if (value < 500) {
            num = 500;
        } else if (value < 1000) {
            num = 1000;
        } else if (value < 10000) {
            num = 10000;
        } else {
            // Integer division drops the remainder before adding one: 20000 / 10000 = 2, and (2 +
            // 1) × 10000 = 30000.
            num = (value / 10000 + 1) * 10000;
        }
        return num;
    }
}
