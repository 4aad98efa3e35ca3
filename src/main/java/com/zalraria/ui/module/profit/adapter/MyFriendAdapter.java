/*
 * Binds friend rows, showing each friend's name and the swipe-card VIP text exactly as received.
 * createHolder inflates item_my_friend and registers its two TextViews. bindData reads them back
 * for each bean.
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
import com.zalraria.ui.module.profit.bean.MyFriendBean;

import java.util.List;

public class MyFriendAdapter extends CommonBaseAdapter<MyFriendBean.RootBean> {


    private Context mContext;

    public MyFriendAdapter(Context context, List<MyFriendBean.RootBean> list) {
        super(list);
        mContext = context;
    }

    @Override
    public void bindData(int i, CommonViewHolder commonViewHolder, MyFriendBean.RootBean rootBean) {
        String nameStr = rootBean.name;
        String name = "我";
        // A null or empty name falls back to "我". Anything else, whitespace included, is shown as
        // is.
        if (nameStr != null && !nameStr.equals("")) {
            name = nameStr;
        }
        TextView tvName = (TextView) commonViewHolder.get(R.id.tv_name);
        tvName.setText(name);

        TextView tvIsSwingCardVip = (TextView) commonViewHolder.get(R.id.tv_is_swing_card_vip);
        // isPosVip is set as text directly, so the server's string is what the user sees.
        tvIsSwingCardVip.setText(rootBean.isPosVip);
    }

    @Override
    public CommonViewHolder createHolder(int i, ViewGroup viewGroup) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_friend, viewGroup, false);
        CommonViewHolder holder = new CommonViewHolder(view);
        // These two ids are all that bindData fetches.
        holder.hold(
                R.id.tv_name,
                R.id.tv_is_swing_card_vip
        );
        return holder;
    }

}
