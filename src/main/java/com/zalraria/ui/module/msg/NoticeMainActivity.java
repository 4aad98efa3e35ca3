package com.zalraria.ui.module.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalraria.App;
import com.zalraria.model.MessageInfo;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.MsgActivity;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.module.msg.adapter.NotificationAdapter;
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

/**
 * 消息中心：按页（PAGE_SIZE）加载商户的消息（系统通知、活动、交易消息），下拉刷新、上拉加载更多；
 * 各类消息的显示见 NotificationAdapter。点一条消息在 MsgActivity 中打开，未读的随之标为已读。
 */
public class NoticeMainActivity extends AppBaseActivity {

    private static final int PAGE_SIZE = 20;

    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @ViewInject(R.id.listview)
    PullableListView listView;
    @ViewInject(R.id.layout_no_data)
    RelativeLayout layoutNoData;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadInfo;

    private ArrayList<MessageInfo> mList = new ArrayList<MessageInfo>();
    private NotificationAdapter mAdapter;
    private int idx = 0;

    @Event(R.id.icon_back)
    private void onBackButtonClick(View v) {
        finish();
    }

    /**
     * 完成刷新："0" 为下拉刷新，其他为加载更多
     */
    private void finishRefresh(final String type, final int status) {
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
    private void getMsgList(final String type) {
        layoutNoData.setVisibility(View.GONE);
        final String merchantId = getUserInfo().getMerchantNo();
        final int start = type.equals("0") ? 0 : idx + PAGE_SIZE;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("cmd", "getMsgList");
                params.put("merchantId", merchantId);
                params.put("start", "" + start);
                params.put("limit", "" + PAGE_SIZE);
                String result = HttpUtils.httpPost(App.instance.getRequestUrl().msgUrl(), params);
                if (result == null || result.equals("")) {
                    error("获取消息失败，请检测网络状态!");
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
                    final List<MessageInfo> list = new ArrayList<MessageInfo>();
                    for (int i = 0; i < root.length(); i++) {
                        MessageInfo info = JsonUtil.fromJson(root.getJSONObject(i), MessageInfo.class);
                        if (info != null) {
                            list.add(info);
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
                            layoutNoData.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                            listView.setCanPullUp(start + PAGE_SIZE < total);
                        }
                    });
                    finishRefresh(type, PullToRefreshLayout.SUCCEED);
                } catch (Exception e) {
                    error("获取消息失败，返回的信息有误!");
                    finishRefresh(type, PullToRefreshLayout.FAIL);
                }
            }
        }).start();
    }

    private void error(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(NoticeMainActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        if (!isLoginAndLoadConfig()) {
            finish();
            return;
        }
        mAdapter = new NotificationAdapter(this, mList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageInfo message = mList.get(position);
                Intent intent = new Intent(NoticeMainActivity.this, MsgActivity.class);
                intent.putExtra("id", message.getId());
                intent.putExtra("linkTitle", message.getTitle());
                intent.putExtra("pushMessage", message.getPushMsg());
                intent.putExtra("readed", message.getReaded());
                startActivity(intent);
                // MsgActivity 把未读的消息标为已读
                message.setReaded("true");
                mAdapter.notifyDataSetChanged();
            }
        });
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getMsgList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                getMsgList("1");
            }
        });
        layoutLoadInfo.setVisibility(View.VISIBLE);
        getMsgList("0");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticemain);
        x.view().inject(this);
        initView();
    }
}
