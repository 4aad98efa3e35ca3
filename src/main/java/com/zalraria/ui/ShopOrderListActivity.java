package com.zalraria.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalraria.App;
import com.zalraria.model.ShopOrder;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.adapter.AbstractListAdapter;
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
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 商城订单列表：按页（PAGE_SIZE）加载商户的订单，下拉刷新、上拉加载更多。
 */
public class ShopOrderListActivity extends AppBaseActivity {

    private static final int PAGE_SIZE = 20;

    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @ViewInject(R.id.listview)
    PullableListView listView;
    @ViewInject(R.id.layout_no_data)
    RelativeLayout layoutNoData;
    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadInfo;

    private ArrayList<ShopOrder> mList = new ArrayList<ShopOrder>();
    private OrderAdapter mAdapter;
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
    private void getOrderList(final String type) {
        layoutNoData.setVisibility(View.GONE);
        final String merchantId = getUserInfo().getMerchantNo();
        final int start = type.equals("0") ? 0 : idx + PAGE_SIZE;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("cmd", "getOrderList");
                params.put("merchantId", merchantId);
                params.put("start", "" + start);
                params.put("limit", "" + PAGE_SIZE);
                String result = HttpUtils.httpPost(App.instance.getRequestUrl().shopUrl(), params);
                if (result == null || result.equals("")) {
                    error("获取订单列表失败，请检测网络状态!");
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
                    final List<ShopOrder> list = new ArrayList<ShopOrder>();
                    for (int i = 0; i < root.length(); i++) {
                        ShopOrder order = JsonUtil.fromJson(root.getJSONObject(i), ShopOrder.class);
                        if (order != null) {
                            list.add(order);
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
                    error("获取订单列表失败，返回的信息有误!");
                    finishRefresh(type, PullToRefreshLayout.FAIL);
                }
            }
        }).start();
    }

    private void error(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ShopOrderListActivity.this, message, Toast.LENGTH_SHORT).show();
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
        mAdapter = new OrderAdapter(mList);
        listView.setAdapter(mAdapter);
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getOrderList("0");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                getOrderList("1");
            }
        });
        layoutLoadInfo.setVisibility(View.VISIBLE);
        getOrderList("0");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_order_list);
        x.view().inject(this);
        initView();
    }

    /**
     * 订单行：商品图片、名称和数量、订单号、合计、订单状态
     */
    private class OrderAdapter extends AbstractListAdapter<ShopOrder> {

        OrderAdapter(List<ShopOrder> list) {
            super(ShopOrderListActivity.this, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_detail, parent, false);
            }
            ShopOrder order = mList.get(position);
            ((TextView) convertView.findViewById(R.id.text_goods_name))
                    .setText(order.getGoodsName() + " x" + order.getGoodsNumber());
            ((TextView) convertView.findViewById(R.id.text_order_id)).setText(order.getOrderId());
            ((TextView) convertView.findViewById(R.id.text_price)).setText("￥" + order.getTotalPrice());
            ((TextView) convertView.findViewById(R.id.text_order_status)).setText(order.getOrderStatus());
            x.image().bind((ImageView) convertView.findViewById(R.id.img_goods), order.getGoodsImageUrl());
            return convertView;
        }
    }
}
