/*
 * Lists ShopGoods in item_qualitymerchants_goods_detail rows. Each row shows the name, the actual
 * price, the market price struck through, a computed discount and an image loaded through xUtils.
 * getView recycles views through a ViewHolder tag and catches any binding exception, printing it
 * and returning the row.
 */
package com.zalraria.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalraria.model.ShopGoods;
import com.zalraria.oemtwo.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.xutils.x;

public class QualityMerchantsGoodsListAdapter extends
		AbstractListAdapter<ShopGoods> {

	public static class ViewHolder {
		ImageView imgGoods;
		TextView textGoodsName;
		TextView distance;
		TextView discount;
		TextView Amount;
		TextView text_type;
	}

	public QualityMerchantsGoodsListAdapter(Context context,
			ArrayList<ShopGoods> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_qualitymerchants_goods_detail, parent, false);

			viewHolder.imgGoods = (ImageView) convertView
					.findViewById(R.id.img_goods);
			viewHolder.textGoodsName = (TextView) convertView
					.findViewById(R.id.text_goods_name);
			viewHolder.text_type = (TextView) convertView
					.findViewById(R.id.text_type);
			viewHolder.Amount = (TextView) convertView
					.findViewById(R.id.Amount);
			viewHolder.discount = (TextView) convertView
					.findViewById(R.id.discount);
			convertView.setTag(viewHolder);
		}

		try {
			ShopGoods goods = mList.get(position);
			viewHolder.textGoodsName.setText(goods.getName());
			// Prices are concatenated as-is after the currency sign and the market-price prefix,
			// with no formatting.
			viewHolder.Amount.setText("￥" + goods.getActualPrice());
			viewHolder.text_type.setText("市价：" + goods.getMarketPrice());
			// The strikethrough flag is added to the paint's existing flags.
			viewHolder.text_type.getPaint().setFlags(
					viewHolder.text_type.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 加删除线
			// The discount is the actual price divided by the market price, times ten. A quotient
			// of 0.875 gives 8.75 and 0.8 gives 8.0, since the pattern keeps at least one and at
			// most two decimals.
			float disc = goods.getActualPrice() / goods.getMarketPrice() * 10;
			DecimalFormat df = new DecimalFormat("#######0.0#");
			viewHolder.discount.setText(df.format(disc) + "折");
			// Binding the URL through x.image() hands loading and display of the picture to the
			// xUtils image manager.
			x.image().bind(viewHolder.imgGoods, goods.getImageUrl());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
}
