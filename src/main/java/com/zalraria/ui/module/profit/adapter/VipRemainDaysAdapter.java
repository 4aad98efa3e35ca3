/*
 * Binds the VIP remaining-days rows used by the VIP days screen. Each row shows who it came from,
 * the creation date, the action (fromType), the pay type (vipType) and the day count. createHolder
 * inflates item_vip_remain_days and registers its five TextViews. bindData then copies the bean's
 * strings into them, with the name falling back to "我".
 */
package com.zalraria.ui.module.profit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.adapter.CommonBaseAdapter;
import com.zalraria.ui.base.adapter.CommonViewHolder;
import com.zalraria.ui.module.profit.bean.VipRemainDaysBean;

import java.util.List;

public class VipRemainDaysAdapter extends CommonBaseAdapter<VipRemainDaysBean.RootBean> {


    private Context mContext;

    public VipRemainDaysAdapter(Context context, List<VipRemainDaysBean.RootBean> list) {
        super(list);
        mContext = context;
    }

    @Override
    public void bindData(int i, CommonViewHolder commonViewHolder, VipRemainDaysBean.RootBean rootBean) {
        String nameStr = rootBean.fromLinkman;
        String name = "我";
        // Both null and "" make the row show "我". Any other string, even blank spaces, is used as
        // the name.
        if (nameStr != null && !nameStr.equals("")) {
            name = nameStr;
        }
        TextView tvName = (TextView) commonViewHolder.get(R.id.tv_name);
        tvName.setText(name);

        TextView tvDate = (TextView) commonViewHolder.get(R.id.tv_date);
        tvDate.setText(rootBean.createDate);

        TextView tvAction = (TextView) commonViewHolder.get(R.id.tv_action);
        // fromType is the action label and vipType is the pay type. Both are shown exactly as the
        // server sent them.
        tvAction.setText(rootBean.fromType);

        TextView tvPayType = (TextView) commonViewHolder.get(R.id.tv_pay_type);
        tvPayType.setText(rootBean.vipType);

        TextView tvDays = (TextView) commonViewHolder.get(R.id.tv_days);
        // dayNum is set as text, so a null value shows an empty view.
        tvDays.setText(rootBean.dayNum);
    }

    @Override
    public CommonViewHolder createHolder(int i, ViewGroup viewGroup) {
        // attachToRoot is false because the list itself attaches the row it gets back.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_vip_remain_days, viewGroup, false);
        CommonViewHolder holder = new CommonViewHolder(view);
        // The five ids here line up with the five get calls in bindData.
        holder.hold(
                R.id.tv_name,
                R.id.tv_date,
                R.id.tv_action,
                R.id.tv_pay_type,
                R.id.tv_days
        );
        return holder;
    }

}
