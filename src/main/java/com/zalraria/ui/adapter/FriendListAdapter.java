/*
 * Binds direct member records into rows of the item_search_history layout, showing only each
 * member's name in its content text view. The holder is built on first inflation and reused from
 * the row's tag.
 */
package com.zalraria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalraria.model.MyTermDirectMemberInfo;
import com.zalraria.oemtwo.R;

import java.util.ArrayList;

public class FriendListAdapter extends AbstractListAdapter<MyTermDirectMemberInfo> {

	public static class ViewHolder {
		TextView text_remark;
		TextView text_amount;
		Button remarkimg;
	}

	public FriendListAdapter(Context context, ArrayList<MyTermDirectMemberInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_history, parent, false);
			holder.text_remark = (TextView) convertView.findViewById(R.id.contentTextView);
			convertView.setTag(holder);
		}

		// Only text_remark is looked up and set. A binding failure is logged, and the recycled row
		// keeps its previous text.
		try {
			MyTermDirectMemberInfo member = mList.get(position);
			holder.text_remark.setText(member.getMemberName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

}
