/*
 * Fills a grid of home-screen cards, each an image resource and name from a HomeCardBean, with a
 * right-edge background on chosen positions and a row height of half the container height.
 * setContainerSize stores the size and invalidates the adapter, so the rows are rebuilt with the
 * new height.
 */
package com.zalraria.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalraria.model.HomeCardBean;
import com.zalraria.oemtwo.R;

import java.util.List;

public class HomeCardViewAdapter extends AbstractListAdapter<HomeCardBean> {

	private int width;
	private int height;
	int screenWidth, screenHeight;

	public HomeCardViewAdapter(Context context, List<HomeCardBean> list) {
		super(context, list);
	}

	public static class ViewHolder {
		ImageView imgCard;
		TextView textName;
		/**
		 * The background the row had when inflated, saved before any change, so a recycled row
		 * moved off a right-edge position can get it back.
		 */
		Drawable defaultBg;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_card_view, parent, false);
				holder.imgCard = (ImageView) convertView.findViewById(R.id.card_image);
				holder.textName = (TextView) convertView.findViewById(R.id.card_name);
				holder.defaultBg = convertView.getBackground();
				convertView.setTag(holder);
			}

			try {
				HomeCardBean bean = mList.get(position);
				int imgRes = bean.getResId();
				holder.imgCard.setImageResource(imgRes);
				holder.textName.setText(bean.getName());
			} catch (Exception e) {
			}

			// With a multiple of 3 items, positions 2 and 5 get bg_card_right_selector. Otherwise
			// positions 1 and 3 do. Other positions get back the background the row was inflated
			// with.
			if (mList.size() % 3 == 0) {
				if (position == 2 || position == 5) {
					convertView.setBackgroundResource(R.drawable.bg_card_right_selector);
				} else {
					convertView.setBackgroundDrawable(holder.defaultBg);
				}
			} else {
				if (position == 1 || position == 3) {
					convertView.setBackgroundResource(R.drawable.bg_card_right_selector);
				} else {
					convertView.setBackgroundDrawable(holder.defaultBg);
				}

			}

			// Each row is half the stored container height; for example, a height of 400 gives
			// 200. Before setContainerSize is called, height is 0.
			if (convertView.getLayoutParams().height != height / 2)
				convertView.getLayoutParams().height = height / 2;

			return convertView;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when an exception was logged above; null is returned instead of a row.
		return null;
	}

	/**
	 * Invalidating makes the list rebuild its rows, so the height check in getView runs with the
	 * new value.
	 */
	public void setContainerSize(int width, int height) {
		this.width = width;
		this.height = height;
		this.notifyDataSetInvalidated();
	}

}
