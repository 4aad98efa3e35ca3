package com.zalraria.ui.base.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of T. update replaces the list, addData appends to it; both refresh the
 * view. Subclasses supply getView.
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {

    protected List<T> mData;

    public SimpleBaseAdapter(List<T> data) {
        // The caller's list is kept, not copied.
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shows data in place of the current rows. The list is kept, so the caller's later changes to
     * it show after the next refresh.
     */
    public void update(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    /**
     * Appends the rows of data after the current ones.
     */
    public void addData(List<T> data) {
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }
}
