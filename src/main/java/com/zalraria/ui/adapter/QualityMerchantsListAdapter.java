/*
 * Binds SellerInfo entries into item_qualitymerchants_detail rows: short name, address, rating,
 * distance, discount, spread message and a shop image loaded by xUtils. Score and distance are
 * parsed from strings inside their own try blocks, so a bad value in either affects only that
 * field. Any other failure is caught by the outer block and printed, and the row is returned
 * partly bound.
 */
package com.zalraria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalraria.model.SellerInfo;
import com.zalraria.oemtwo.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.xutils.x;

public class QualityMerchantsListAdapter extends
		AbstractListAdapter<SellerInfo> {

	/**
	 * Caches the row's widgets so a recycled row is rebound through getTag without new lookups.
	 */
	public static class ViewHolder {
		ImageView imgGoods;
		TextView textGoodsName;
		RatingBar ratingBar;
		TextView textGoodsNum;
		TextView textOrderId;
		TextView text_location;
		TextView distance;
		TextView discount;
		TextView Score;
		TextView text_type;
	}

	public QualityMerchantsListAdapter(Context context,
			ArrayList<SellerInfo> list) {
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
					R.layout.item_qualitymerchants_detail, parent, false);

			viewHolder.imgGoods = (ImageView) convertView
					.findViewById(R.id.img_goods);
			viewHolder.textGoodsName = (TextView) convertView
					.findViewById(R.id.text_goods_name);
			viewHolder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.ratingBar);
			viewHolder.text_type = (TextView) convertView
					.findViewById(R.id.text_type);
			viewHolder.text_location = (TextView) convertView
					.findViewById(R.id.text_location);
			viewHolder.distance = (TextView) convertView
					.findViewById(R.id.distance);
			viewHolder.discount = (TextView) convertView
					.findViewById(R.id.discount);
			viewHolder.Score = (TextView) convertView.findViewById(R.id.Score);
			convertView.setTag(viewHolder);
		}

		try {
			SellerInfo seller = mList.get(position);
			try {
				// A score that parses, for example 4.5, sets the rating bar to 4.5 and the label
				// to 4.5分. A null or non-numeric score falls back to 2.0 and 2分.
				float s = Float.parseFloat(seller.getScore());
				viewHolder.ratingBar.setRating(s);
				viewHolder.Score.setText(s+"分");
			} catch (Exception e) {
				viewHolder.ratingBar.setRating(2.0f);
				viewHolder.Score.setText("2分");
			}
			viewHolder.textGoodsName.setText(seller.getShortName());
			viewHolder.text_location.setText(seller.getAddress());
			// The distance is divided by 1000 before "km" is appended: 1500 gives "1.50km". A
			// distance that fails to parse leaves the distance label empty and the rest of the
			// row still binds.
			try {
				double dis = Double.parseDouble(seller.getDistance());
				// The pattern always shows two decimals and at least one integer digit, so 80
				// metres gives 0.08km.
				DecimalFormat df = new DecimalFormat("##0.00");
				viewHolder.distance.setText(df.format(dis / 1000) + "km");
			} catch (Exception e) {
				viewHolder.distance.setText("");
			}
			// The discount and spread message are shown exactly as the model provides them, with
			// no formatting.
			viewHolder.discount.setText(seller.getDiscount());
			viewHolder.text_type.setText(seller.getSpreadMsg());
			x.image().bind(viewHolder.imgGoods, seller.getImageUrl());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
}
