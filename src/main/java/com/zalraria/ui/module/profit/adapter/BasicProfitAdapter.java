/*
 * Fills each row of the basic profit list from one bean, showing the source contact's name and the
 * summed bonus. The row layout is inflated once in createHolder, where its two TextViews are
 * registered with the holder. bindData then reads them back by id on each bind.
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
import com.zalraria.ui.module.profit.bean.BasicProfitBean;

import java.util.List;

public class BasicProfitAdapter extends CommonBaseAdapter<BasicProfitBean.RootBean> {


    private Context mContext;

    public BasicProfitAdapter(Context context, List<BasicProfitBean.RootBean> list) {
        super(list);
        mContext = context;
    }

    @Override
    public void bindData(int i, CommonViewHolder commonViewHolder, BasicProfitBean.RootBean rootBean) {
        TextView name = (TextView) commonViewHolder.get(R.id.tv_name);
        String linkman = rootBean.fromLinkman;
        // TextUtils.isEmpty is true for both null and "", and in either case the row shows "我".
        name.setText(TextUtils.isEmpty(linkman) ? "我" : linkman);
        TextView profit = (TextView) commonViewHolder.get(R.id.tv_profit);
        profit.setText(rootBean.sumBonus);
    }

    @Override
    public CommonViewHolder createHolder(int i, ViewGroup viewGroup) {
        // The parent is passed so the row gets layout params from it. attachToRoot is false
        // because the list adds the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_basic_profit, viewGroup, false);
        CommonViewHolder holder = new CommonViewHolder(view);
        // These ids are the only ones bindData reads back with get.
        holder.hold(R.id.tv_name, R.id.tv_profit);
        return holder;
    }


}
