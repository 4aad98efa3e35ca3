/*
 * List adapter for bank branches. createHolder inflates one item layout per row and registers that
 * row's name text view with the holder, and bindData writes each branch's name into that view. The
 * row list is handed to the base adapter at construction and is replaced later through update.
 */
package com.zalraria.ui.module.authen.select.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.adapter.CommonBaseAdapter;
import com.zalraria.ui.base.adapter.CommonViewHolder;
import com.zalraria.ui.module.authen.select.bean.BranchBankBean;

import java.util.List;

/**
 * 选择支行适配器
 */
public class BranchBankAdapter extends CommonBaseAdapter<BranchBankBean.RootBean> {

    private Context mContext;

    public BranchBankAdapter(Context context, List<BranchBankBean.RootBean> lists) {
        super(lists);
        this.mContext = context;
    }

    @Override
    public CommonViewHolder createHolder(int viewType, ViewGroup parent) {
        // Inflates with the context given at construction, with attachToRoot false so that the
        // list view attaches the row itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_branch_bank, parent, false);
        CommonViewHolder holder = new CommonViewHolder(v);
        holder.hold(R.id.tv_branch_name);
        return holder;
    }

    @Override
    public void bindData(int position, CommonViewHolder holder, BranchBankBean.RootBean bean) {
        TextView tvName = (TextView) holder.get(R.id.tv_branch_name);
        tvName.setText(bean.name);
    }

}
