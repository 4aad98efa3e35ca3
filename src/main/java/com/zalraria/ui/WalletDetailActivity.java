/*
 * Shows the merchant's wallet detail entries in a pull-to-refresh list, paged PAGE_SIZE rows at a
 * time and narrowed by a detail type and a time type picked in a filter popup. getTransList posts
 * one page request on a new thread, using idx as the offset, and hands the parsed rows to the UI
 * thread. There a reload replaces mlist and a load-more appends to it. reloadSeq tags each reload
 * so that a load-more answer arriving after a newer reload is dropped, and rollbackOffset undoes
 * the offset step of a failed load-more. Pull-up stays enabled only while the server reports more
 * rows.
 */
package com.zalraria.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalraria.App;
import com.zalraria.model.UserInfo;
import com.zalraria.model.WalletDetail;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.adapter.WalletDetailAdapter;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.popup.WalletFilterPopupWindow;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.json.JsonUtil;
import com.zalraria.widget.pullview.PullToRefreshLayout;
import com.zalraria.widget.pullview.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class WalletDetailActivity extends AppBaseActivity {

    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @ViewInject(R.id.listview)
    PullableListView listView;
    WalletDetailAdapter adapter;
    /**
     * Backing list handed to the adapter by reference. It is changed only on the UI thread, and
     * each change is followed by notifyDataSetChanged.
     */
    private ArrayList<WalletDetail> mlist = new ArrayList<WalletDetail>();

    private WalletFilterPopupWindow popupWindow;

    @ViewInject(R.id.layout_no_data)
    RelativeLayout layoutNoData;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;

    /**
     * Offset of the last page requested. A reload sets it to 0 and each load-more raises it by
     * PAGE_SIZE, both inside the worker thread.
     */
    int idx = 0;
    /**
     * Sent as the request limit and also used as the step of idx, so pages line up at offsets 0,
     * 20, 40 and so on.
     */
    final int PAGE_SIZE = 20;
    boolean canDoMore = true;
    /**
     * Counts reloads. Each getTransList("0") increments it, and every request captures the value
     * current at its start so stale answers can be detected.
     */
    int reloadSeq = 0;

    private void initPopupWindow() {
        popupWindow = new WalletFilterPopupWindow(this);
        popupWindow.setOnFilterListener(onFilterListener);
    }

    /**
     * Applying a filter closes the popup, stores both values in the fields the request reads, and
     * starts a reload from the first page.
     */
    WalletFilterPopupWindow.OnFilterListener onFilterListener = new WalletFilterPopupWindow.OnFilterListener() {

        @Override
        public void onFilter(String detailType, String timeType) {
            popupWindow.dismiss();
            WalletDetailActivity.this.detailType = detailType;
            WalletDetailActivity.this.timeType = timeType;
            // 在这里发送请求
            getTransList("0");
        }
    };

    /**
     * Initial filter values sent with the first request. onTitleRightButtonClick passes them to
     * the popup so it shows the active choice.
     */
    String detailType = "0";
    String timeType = "3";

    @Event(R.id.back_button)
    private void onBackButtonClick(View v) {
        finish();
    }

    @Event(value = {R.id.title_right_button
    }, type = View.OnClickListener.class)
    private void onTitleRightButtonClick(View v) {
        popupWindow.showViewTopCenter(findViewById(R.id.listview));
        popupWindow.setFilter(detailType, timeType);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    /**
     * Posts the alert to the UI thread, so the worker thread can call this directly when the
     * request returns nothing.
     */
    public void error(final String title, final String content) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                DialogUtils.alertDialog(title, content, DialogUtils.ICON_ERROR, WalletDetailActivity.this, null);

            }
        });
    }

    /**
     * Ends the gesture that started the request: flag "0" closes the pull-down refresh and any
     * other flag closes the load-more. Callers pass 0 after a page is applied and 1 after a
     * failure, and the loading panel is hidden either way.
     */
    public void finishRefresh(final String flag, final int status) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                layoutLoadingInfo.setVisibility(View.GONE);
                if (flag.equals("0")) {
                    pullToRefreshLayout.refreshFinish(status);
                } else {
                    pullToRefreshLayout.loadmoreFinish(status);
                }
            }
        });
    }

    /**
     * Undoes the PAGE_SIZE step of a failed load-more so the next pull-up asks for the same page
     * again; for example, idx goes from 40 back to 20. It does nothing for reloads, or when a
     * newer reload has already reset idx to 0, where subtracting would give a negative offset.
     */
    private void rollbackOffset(String flag, int seq) {
        if (flag.equals("1") && seq == reloadSeq) {
            idx -= PAGE_SIZE;
        }
    }

    /**
     * @param flag =0 初始化重新加载  =1 取更多
     */
    public void getTransList(final String flag) {
        try {
            final UserInfo userInfo = getApp().getUserInfo();
            // A reload takes a fresh sequence number, while a load-more shares the number of the
            // reload it continues.
            final int seq = flag.equals("0") ? ++reloadSeq : reloadSeq;
            // Shows the loading panel and hides the empty-state panel until the answer is handled.
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
            new Thread(
                    new Runnable() {

                        @Override
                        public void run() {
                            String content = null;
                            // The offset changes here, on the worker thread just before the
                            // request is built, not at the moment getTransList is called.
                            if (flag.equals("0")) {
                                idx = 0;
                            } else if (flag.equals("1")) {
                                idx += PAGE_SIZE;
                            }
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("cmd", "getWalletOlDetailList");
                            map.put("merchantId", userInfo.getMerchantNo());
                            // Null or empty filters are left out of the request rather than sent
                            // as empty values.
                            if (detailType != null && !detailType.isEmpty()) {
                                map.put("detailType", detailType);
                            }
                            if (timeType != null && !timeType.isEmpty()) {
                                map.put("timeType", timeType);
                            }
                            map.put("tel", userInfo.getTel());
                            map.put("start", idx + "");
                            map.put("limit", PAGE_SIZE + "");

                            // Blocking POST to the app's webapp URL. A null result is handled
                            // below as a network failure.
                            content = HttpUtils.httpPost(App.instance.getRequestUrl().webappUrl(), map);

                            if (content != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(content);
                                    if (jsonObject != null) {
                                        // A missing data object, or a start, limit or
                                        // totalProperty that is not an integer, throws here and
                                        // lands in the outer catch. That catch rolls back the
                                        // offset and ends the gesture with status 1.
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        final int start = data.getInt("start");
                                        final int limit = data.getInt("limit");
                                        final int totalProperty = data.getInt("totalProperty");
                                        if (jsonObject != null) {
                                            final JSONArray root = data.getJSONArray("root");
                                            if (root != null) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Drops a load-more page that belongs to an older
                                                        // reload, since the list now holds the new reload's
                                                        // rows and appending would mix two result sets.
                                                        // Reload answers are not checked here.
                                                        if (!flag.equals("0") && seq != reloadSeq) {
                                                            pullToRefreshLayout.loadmoreFinish(0);
                                                            return;
                                                        }
                                                        try {
                                                            layoutLoadingInfo
                                                                    .setVisibility(View.GONE);
                                                            List<WalletDetail> list = new ArrayList<WalletDetail>();
                                                            for (int i = 0; i < root
                                                                    .length(); i++) {
                                                                // Null results from JsonUtil are skipped, so mlist
                                                                // can grow by fewer rows than root holds.
                                                                WalletDetail walletDetail = JsonUtil
                                                                        .fromJson(root.getJSONObject(i),
                                                                                WalletDetail.class);
                                                                if (walletDetail != null) {
                                                                    list.add(walletDetail);
                                                                }
                                                            }
                                                            // An empty page shows the no-data panel, even on a
                                                            // load-more. The panel was hidden when the request
                                                            // began.
                                                            if (root.length() == 0) {
                                                                layoutNoData.setVisibility(View.VISIBLE);
                                                            }

                                                            // A reload clears the old rows before the new page
                                                            // is appended.
                                                            if (flag.equals("0")) {
                                                                mlist.clear();
                                                                adapter.notifyDataSetChanged();
                                                            }
                                                            mlist.addAll(list);
                                                            adapter.notifyDataSetChanged();
                                                            list.clear();

                                                            // This code already runs on the UI thread, where
                                                            // runOnUiThread executes the block at once.
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // Pull-up stays on only while rows remain beyond
                                                                    // this page. With start 0, limit 20 and total 45, 20
                                                                    // < 45, so it is on. With start 40 and limit 20, 60
                                                                    // is not below 45, so it turns off.
                                                                    if (start + limit < totalProperty) {
                                                                        canDoMore = true;
                                                                        listView.setCanPullUp(true);
                                                                    } else {
                                                                        canDoMore = false;
                                                                        listView.setCanPullUp(false);
                                                                    }
                                                                    finishRefresh(flag, 0);
                                                                }
                                                            });
                                                        } catch (Exception e) {
                                                            // A failure while building or applying the page
                                                            // undoes a load-more's offset step and ends the
                                                            // gesture as failed.
                                                            rollbackOffset(flag, seq);
                                                            finishRefresh(flag, 1);
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    rollbackOffset(flag, seq);
                                    finishRefresh(flag, 1);
                                }
                            } else {
                                error("错误提示", "获取交易列表失败，请检测网络状态!");
                                rollbackOffset(flag, seq);
                                finishRefresh(flag, 1);
                            }
                        }
                    }
            ).start();
        } catch (Exception e) {
            // Only exceptions raised before the worker thread starts reach this catch. Failures
            // inside the thread are handled by its own catch blocks.
            finishRefresh(flag, 1);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Without a login and loaded config, the screen closes before the adapter and listeners
        // are set, so no request is sent.
        if (!isLoginAndLoadConfig()) {
            finish();
            return;
        }

        adapter = new WalletDetailAdapter(this, mlist);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        // Pull-down reloads from offset 0, and pull-up fetches the next page.
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getTransList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                getTransList("1");
            }
        });
        // Initial load. It runs before initPopupWindow in onCreate, which works because the
        // request never touches the popup.
        getTransList("0");

        // The rotation is attached to the progress image with a linear interpolator, so the
        // loading spinner turns at a constant speed.
        Animation rotateAnimation = AnimationUtils.loadAnimation(WalletDetailActivity.this, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        imageProgressLoading.setAnimation(rotateAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_detail);
        x.view().inject(this);
        initView();
        // Created after initView so the popup exists before the title button, whose handler shows
        // it, can be tapped.
        initPopupWindow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
