/*
 * List adapter that splits row building into two subclass hooks: createHolder makes a holder for a
 * new row, and bindData fills it on every getView call. Recycled rows reuse the holder stored in
 * the row view's tag.
 */
package com.zalraria.ui.base.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 通用数据适配器
 * 采用View Holder机制
 *
 */
public abstract class CommonBaseAdapter<T> extends SimpleBaseAdapter<T> {

    public CommonBaseAdapter(List<T> list) {
        super(list);
    }

    public abstract CommonViewHolder createHolder(int position, ViewGroup parent);

    public abstract void bindData(int position, CommonViewHolder holder, T obj);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder;
        if (convertView == null) {
            holder = createHolder(position, parent);
            convertView = holder.getItemView();
        } else {
            // Relies on the CommonViewHolder constructor having stored itself as the item view's
            // tag.
            holder = (CommonViewHolder) convertView.getTag();
        }
        T obj = getItem(position);
        bindData(position, holder, obj);
        return convertView;
    }

}
