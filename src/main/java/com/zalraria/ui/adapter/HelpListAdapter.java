/*
 * Shows each help-center entry's question in a one-line row built from item_help_content, caching
 * the text view in a ViewHolder kept in the row's tag.
 */
package com.zalraria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalraria.oemtwo.R;
import com.zalraria.ui.HelpActivity;

/**
 * 
 * 帮助中心列表适配
 */
public class HelpListAdapter extends AbstractListAdapter<HelpActivity.HelpContent> {

	public static class ViewHolder {
		TextView textContent;
	}

	public HelpListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_help_content, parent, false);
			holder.textContent = (TextView) convertView.findViewById(R.id.text_content);
			convertView.setTag(holder);
		}
		// Any binding error is swallowed silently, leaving a recycled row with its previous
		// question text.
		try {
			HelpActivity.HelpContent content = mList.get(position);
			holder.textContent.setText(content.getQuestion());

		} catch (Exception ex) {

		}
		return convertView;
	}

}
