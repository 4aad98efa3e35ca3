/*
 * Binds profit detail rows from bean fields to four TextViews: contact name, date, source and
 * bonus. createHolder inflates item_profit_detail and registers those views once. bindData fetches
 * them by id for each bean, and only the name falls back to a default.
 */
package com.zalraria.ui.module.profit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.adapter.CommonBaseAdapter;
import com.zalraria.ui.base.adapter.CommonViewHolder;
import com.zalraria.ui.module.profit.bean.BasicProfitDetailBean;

import java.util.List;

public class ProfitDetailAdapter extends CommonBaseAdapter<BasicProfitDetailBean.RootBean> {


    private Context mContext;

    public ProfitDetailAdapter(Context context, List<BasicProfitDetailBean.RootBean> list) {
        super(list);
        mContext = context;
    }

    @Override
    public void bindData(int i, CommonViewHolder commonViewHolder, BasicProfitDetailBean.RootBean rootBean) {
        String linkman = rootBean.fromLinkman;
        // A null or empty fromLinkman is shown as "我".
        String name = TextUtils.isEmpty(linkman) ? "我" : linkman;
        TextView tvName = (TextView) commonViewHolder.get(R.id.tv_name);
        tvName.setText(name);

        TextView tvDate = (TextView) commonViewHolder.get(R.id.tv_date);
        tvDate.setText(rootBean.date);

        TextView tvVipType = (TextView) commonViewHolder.get(R.id.tv_vip_type);
        // The source field goes into the tv_vip_type view.
        tvVipType.setText(rootBean.source);

        TextView tvDays = (TextView) commonViewHolder.get(R.id.tv_days);
        // The bonus value goes into the tv_days view, and it is shown without any formatting.
        tvDays.setText(rootBean.bonus);
    }

    @Override
    public CommonViewHolder createHolder(int i, ViewGroup viewGroup) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_profit_detail, viewGroup, false);
        CommonViewHolder holder = new CommonViewHolder(view);
        // The four ids match the four get calls in bindData.
        holder.hold(
                R.id.tv_name,
                R.id.tv_date,
                R.id.tv_vip_type,
                R.id.tv_days
        );
        return holder;
    }

}
