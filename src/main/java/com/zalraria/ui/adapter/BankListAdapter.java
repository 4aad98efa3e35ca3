/*
 * Shows each bank branch as one row whose title is the branch name, reusing recycled rows through
 * a holder cached on the row view.
 */
package com.zalraria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalraria.model.BranchBean.Branch;
import com.zalraria.oemtwo.R;

public class BankListAdapter extends AbstractListAdapter<Branch> {

	public BankListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int pos, View v, ViewGroup arg1) {
		ViewHolder vh;
		if (v == null) {
			v = LayoutInflater.from(arg1.getContext()).inflate(R.layout.item_bank,
					null);
			vh = new ViewHolder(v);
			// The holder is stored under the layout id as tag key, and the recycled branch reads
			// it back with the same key.
			v.setTag(R.layout.item_bank, vh);
		} else {
			vh = (ViewHolder) v.getTag(R.layout.item_bank);
		}

		Branch info = (Branch) getItem(pos);
		vh.setData(info);

		return v;
	}

	private class ViewHolder {
		TextView tvTitle;

		public ViewHolder(View v) {
			tvTitle = (TextView) v.findViewById(R.id.tv_title);
		}

		public void setData(Branch info) {
			if (info != null) {
				// A null name shows as empty text, while a null branch leaves the row's previous
				// text untouched.
				tvTitle.setText(info.name == null ? "" : info.name);
			}
		}
	}

}
