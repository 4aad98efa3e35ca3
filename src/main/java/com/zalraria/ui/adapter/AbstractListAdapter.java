/*
 * Supplies the item storage and the count, item and id lookups that the adapters in this package
 * share, so each subclass only builds rows in getView. Data arrives through a constructor or
 * setData, and each setData call tells attached views to redraw.
 */
package com.zalraria.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractListAdapter<T> extends BaseAdapter {
	protected List<T> mList;
	protected Context mContext;

	public AbstractListAdapter(Context context) {
		mList = new ArrayList<T>();
		mContext = context;
	}

	public AbstractListAdapter(Context context, List<T> list) {
		mContext = context;
		mList = list;
	}

	public AbstractListAdapter(Context context, T[] list) {
		mContext = context;
		setData(list);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int pos) {
		return mList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The row id is just the position, so an id does not follow its item when the list
		// changes.
		return pos;
	}

	public void setData(List<T> pList) {
		mList = pList;
		notifyDataSetChanged();
	}

	public void setData(T[] pList) {
		// The array constructor calls here before mList has been assigned, so this check creates
		// the list. Otherwise the existing list is cleared and refilled in place, which also
		// changes a list handed in earlier.
		if (mList == null) {
			mList = new ArrayList<T>();
		}
		mList.clear();
		synchronized (pList) {
			for (int i = 0; i < pList.length; i++) {
				mList.add(pList[i]);
			}
			notifyDataSetChanged();
		}
	}
}
