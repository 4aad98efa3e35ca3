/*
 * Caches the child views of a list row by resource id so each lookup runs once per row. The
 * constructor tags the row with the holder so an adapter can get it back when the row is recycled.
 */
package com.zalraria.ui.base.adapter;

import android.util.SparseArray;
import android.view.View;

public class CommonViewHolder {

    private View itemView;
    private SparseArray<View> mHolderViews;

    public CommonViewHolder(View itemView) {
        this.itemView = itemView;
        itemView.setTag(this);
        mHolderViews = new SparseArray<View>();
    }

    /**
     * Returns null for an id never passed to hold; because the cast is unchecked, a wrong target
     * type fails only at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public <V> V get(int resId) {
        return (V) mHolderViews.get(resId);
    }

    public View getItemView() {
        return itemView;
    }

    public void hold(int... resIds) {
        for (int resId : resIds) {
            mHolderViews.put(resId, itemView.findViewById(resId));
        }
    }

}
