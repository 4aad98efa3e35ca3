package com.zalraria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalraria.oemtwo.R;

/**
 * Rows of a spinner's drop-down list: each item shown as its text. Items are given with setData.
 */
public abstract class AbstractSpinerAdapter<T> extends AbstractListAdapter<T> {

	public AbstractSpinerAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.spiner_item_layout, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.textView);
		textView.setText(String.valueOf(mList.get(position)));
		return convertView;
	}
}
