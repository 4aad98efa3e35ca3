/*
 * Fetches a merchant's list from the server page by page and shows it in a pull-to-refresh list.
 * showList sets the adapter and starts the first load. A refresh reloads from offset 0, and
 * load-more asks for the page after the last one loaded. Each load runs the HTTP post and the JSON
 * parsing on a new thread. It then posts the list change and the end of the refresh gesture to the
 * UI thread, in that order. The loads change idx and mList only on the UI thread.
 */
package com.zalraria.ui.base;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 分页列表页：按页（PAGE_SIZE）向服务器取商户的一列数据（answer data 为 {totalProperty, root}），
 * 下拉刷新、上拉加载更多。子类给出命令、地址、行的类型和适配器。
 */
public abstract class PagedListActivity<T> extends AppBaseActivity {

    /**
     * Sent as limit, and also the step between page offsets.
     */
    protected static final int PAGE_SIZE = 20;

    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @ViewInject(R.id.listview)
    protected PullableListView listView;
    @ViewInject(R.id.layout_no_data)
    RelativeLayout layoutNoData;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadInfo;

    /**
     * Rows shown by the adapter passed to showList. Loads append to it, and a refresh clears it
     * first.
     */
    protected final ArrayList<T> mList = new ArrayList<T>();
    private BaseAdapter mAdapter;
    /**
     * Offset of the last page loaded. It moves only after a load succeeds, so a failed load-more
     * asks for the same page again.
     */
    private int idx = 0;

    /** 取列表的命令，如 getMsgList */
    protected abstract String listCommand();

    protected abstract String listUrl();

    protected abstract Class<T> itemClass();

    /** 失败提示的开头，如 "获取消息失败" */
    protected abstract String failText();

    @Event(R.id.icon_back)
    private void onBackButtonClick(View v) {
        finish();
    }

    /**
     * 设置适配器并加载第一页；未登录时关闭页面
     */
    protected void showList(BaseAdapter adapter) {
        // Checked first, so no request is made for a logged-out user.
        if (!isLoginAndLoadConfig()) {
            finish();
            return;
        }
        mAdapter = adapter;
        listView.setAdapter(adapter);
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                loadList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loadList("1");
            }
        });
        layoutLoadInfo.setVisibility(View.VISIBLE);
        loadList("0");
    }

    /**
     * 完成刷新："0" 为下拉刷新，其他为加载更多
     */
    private void finishRefresh(final String type, final int status) {
        // Called from the worker thread, so the layout changes are posted to the UI thread. type
        // picks which gesture is ended: "0" ends the pull-down refresh, anything else ends
        // load-more.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutLoadInfo.setVisibility(View.GONE);
                if (type.equals("0")) {
                    pullToRefreshLayout.refreshFinish(status);
                } else {
                    pullToRefreshLayout.loadmoreFinish(status);
                }
            }
        });
    }

    /**
     * type "0" 从第一页重新加载，"1" 加载下一页
     */
    private void loadList(final String type) {
        layoutNoData.setVisibility(View.GONE);
        final String merchantId = getUserInfo().getMerchantNo();
        // Example: with idx at 20, load-more asks for start 40, while a refresh always asks for 0.
        // idx is read here on the UI thread, before the worker starts.
        final int start = type.equals("0") ? 0 : idx + PAGE_SIZE;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("cmd", listCommand());
                params.put("merchantId", merchantId);
                params.put("start", "" + start);
                params.put("limit", "" + PAGE_SIZE);
                String result = HttpUtils.httpPost(listUrl(), params);
                // A null or empty reply ends the gesture with FAIL and leaves the list as it was.
                if (result == null || result.equals("")) {
                    error(failText() + "，请检测网络状态!");
                    finishRefresh(type, PullToRefreshLayout.FAIL);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    if (!json.getBoolean("success")) {
                        error(json.getString("message"));
                        finishRefresh(type, PullToRefreshLayout.FAIL);
                        return;
                    }
                    JSONObject data = json.getJSONObject("data");
                    final int total = data.getInt("totalProperty");
                    JSONArray root = data.getJSONArray("root");
                    final List<T> list = new ArrayList<T>();
                    for (int i = 0; i < root.length(); i++) {
                        // Rows that JsonUtil cannot map come back null and are skipped, so a page
                        // can hold fewer than PAGE_SIZE rows.
                        T item = JsonUtil.fromJson(root.getJSONObject(i), itemClass());
                        if (item != null) {
                            list.add(item);
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            idx = start;
                            if (type.equals("0")) {
                                mList.clear();
                            }
                            mList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                            // Hidden at the start of each load, and shown only when a successful
                            // load leaves no rows.
                            layoutNoData.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                            // More pages exist while the next offset is below the total. With
                            // start 40 and total 55, 60 < 55 is false, so pulling up is turned
                            // off. A total of 61 would keep it on.
                            listView.setCanPullUp(start + PAGE_SIZE < total);
                        }
                    });
                    // Posted after the list change above, so the UI thread updates the rows before
                    // ending the gesture.
                    finishRefresh(type, PullToRefreshLayout.SUCCEED);
                } catch (Exception e) {
                    // Any exception while reading the reply lands here, for example a missing
                    // data, totalProperty or root. The gesture ends with FAIL and the list is
                    // kept.
                    error(failText() + "，返回的信息有误!");
                    finishRefresh(type, PullToRefreshLayout.FAIL);
                }
            }
        }).start();
    }

    /**
     * Shows the message as a toast on the UI thread, so the worker thread can call it.
     */
    private void error(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PagedListActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
