/*
 * Fills each cell of a product grid from a list of YSB_ShopGoods and reuses cell views through a
 * ViewHolder stored as the view's tag. The constructor captures the screen size and one shared set
 * of image options. getView then inflates or recycles a cell, loads the goods image asynchronously
 * through xUtils, sizes the image to a square of half the screen width, and writes the name, the
 * actual price and the struck-through market price.
 */
package com.zalraria.ui.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalraria.model.YSB_ShopGoods;
import com.zalraria.oemtwo.R;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class YSB_ShopGridViewAdapter extends AbstractListAdapter<YSB_ShopGoods> {

	ImageOptions imageOptions;

	int screenWidth;
	int screenHeight;

	public YSB_ShopGridViewAdapter(Activity mContext,
								   List<YSB_ShopGoods> mList) {
		super(mContext, mList);
		// The screen metrics are read only here, so a later rotation or resize does not change
		// cell sizes.
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight= dm.heightPixels;

		// Every image load shares these options: a 120dp square decode size, 5dp rounded corners,
		// and cropping to fill.
		imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(120.0f), DensityUtil.dip2px(120.0f))
				.setRadius(DensityUtil.dip2px(5.0f)).setCrop(true).setPlaceholderScaleType(ImageView.ScaleType.MATRIX).build();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view already carries the ViewHolder set in the branch below, so the
		// findViewById lookups run once per inflated view.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_shop_goods_ysb, parent, false);

			holder.imgGoods = (ImageView) convertView
					.findViewById(R.id.img_goods);
			holder.textGoodsName = (TextView) convertView
					.findViewById(R.id.text_goods_name);
			holder.textPrice = (TextView) convertView
					.findViewById(R.id.text_price);
			holder.textMarketPrice = (TextView) convertView
					.findViewById(R.id.text_market_price);

			convertView.setTag(holder);
		}
		// Any exception while binding is caught and the view is still returned, so a recycled cell
		// may keep the previous item's content.
		try {
			YSB_ShopGoods goods = mList.get(position);
			String url = goods.getImageUrl();
			x.image().bind(holder.imgGoods,url,imageOptions);
			ViewGroup.LayoutParams params= holder.imgGoods.getLayoutParams();

			// For example, a 1080px-wide screen gives a 530 by 530 pixel image, which replaces the
			// layout's own size.
			params.width=(screenWidth/2)-10;
			params.height=(screenWidth/2)-10;
			holder.imgGoods.setLayoutParams(params);

			holder.textGoodsName.setText(goods.getName());
			holder.textPrice.setText("￥" + goods.getActualPrice());
			holder.textMarketPrice.setText("市价:￥" + goods.getMarketPrice());
			// Adds strike-through to the market price, keeping the paint's other flags.
			TextPaint tp = holder.textMarketPrice.getPaint();
			tp.setFlags(tp.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} catch (Exception e) {

		}
		return convertView;
	}

	public static class ViewHolder {

		ImageView imgGoods;
		TextView textGoodsName;
		TextView textPrice;
		TextView textMarketPrice;
	}

}
