/*
 * Shop order list built on PagedListActivity. This class supplies the getOrderList command, the
 * shop URL, the ShopOrder item class and the failure text, plus a row adapter. initView calls
 * super first and then shows the base class's mList through OrderAdapter.
 */
package com.zalraria.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalraria.App;
import com.zalraria.model.ShopOrder;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.adapter.AbstractListAdapter;
import com.zalraria.ui.base.PagedListActivity;

import java.util.List;

import org.xutils.x;

/**
 * 商城订单列表：按页（PAGE_SIZE）加载商户的订单，下拉刷新、上拉加载更多。
 */
public class ShopOrderListActivity extends PagedListActivity<ShopOrder> {

    @Override
    protected String listCommand() {
        return "getOrderList";
    }

    @Override
    protected String listUrl() {
        return App.instance.getRequestUrl().shopUrl();
    }

    @Override
    protected Class<ShopOrder> itemClass() {
        return ShopOrder.class;
    }

    @Override
    protected String failText() {
        return "获取订单列表失败";
    }

    @Override
    protected void initView() {
        super.initView();
        // Wraps the base class's mList, so rows reflect whatever items the base class adds to that
        // list.
        showList(new OrderAdapter(mList));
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
            // A recycled row is reused and only inflated when none is given. Every field below is
            // rewritten on each call, so reused rows keep no old values.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_detail, parent, false);
            }
            ShopOrder order = mList.get(position);
            ((TextView) convertView.findViewById(R.id.text_goods_name))
                    .setText(order.getGoodsName() + " x" + order.getGoodsNumber());
            ((TextView) convertView.findViewById(R.id.text_order_id)).setText(order.getOrderId());
            ((TextView) convertView.findViewById(R.id.text_price)).setText("￥" + order.getTotalPrice());
            ((TextView) convertView.findViewById(R.id.text_order_status)).setText(order.getOrderStatus());
            // Uses the xUtils image loader to put the goods image into the row's ImageView.
            x.image().bind((ImageView) convertView.findViewById(R.id.img_goods), order.getGoodsImageUrl());
            return convertView;
        }
    }
}
