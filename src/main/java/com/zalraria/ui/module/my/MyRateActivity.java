/*
 * Shows the logged-in merchant's fee rates and per-transaction limits for card-swipe, quick and
 * no-card payments. onCreate inflates the layout, then xUtils injects the annotated views;
 * injection must come before initView because initView writes to those views. initView hides one
 * settlement-cycle section, fills rates from the user info and app-wide limits, and then calls
 * refreshNoCardRate for the no-card line.
 */
package com.zalraria.ui.module.my;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalraria.App;
import com.zalraria.model.UserInfo;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.module.login.bean.UserBean;
import com.zalraria.widget.iconfont.IconFontView;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MyRateActivity extends AppBaseActivity {

    @ViewInject(R.id.tv_one_limit)
    TextView tvOneLimit;
    @ViewInject(R.id.tv_no_card_rate)
    TextView tvNoCardRate;
    @ViewInject(R.id.quickDayLimit)
    TextView quickDayLimit;
    @ViewInject(R.id.quickLimit)
    TextView quicklimit;
    @ViewInject(R.id.quickRate)
    TextView quickrate;
    @ViewInject(R.id.quickDate)
    TextView quickdate;
    @ViewInject(R.id.swingDayLimit)
    TextView swingDayLimit;
    @ViewInject(R.id.swingLimit)
    TextView swinglimit;
    @ViewInject(R.id.swingRate)
    TextView swingrate;
    @ViewInject(R.id.swingDate)
    TextView swingdate;


    @ViewInject(R.id.layout_t1)
    private LinearLayout layoutT1;
    @ViewInject(R.id.layout_d0)
    private LinearLayout layoutD0;

    @ViewInject(R.id.icon_card1)
    IconFontView icon1;
    @ViewInject(R.id.icon_card2)
    IconFontView icon2;

    @ViewInject(R.id.iconfont_no_card)
    IconFontView iconFontNoCard;


    @Event(R.id.icon_back)
    private void onBackButtonClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int r = R.layout.activity_myrate;
        super.onCreate(savedInstanceState);
        setContentView(r);
        x.view().inject(this);
        initView();

    }

    private void refreshNoCardRate(){
        iconFontNoCard.setIcon(App.instance.getIcon("icon_rate_wukazhifu"));
        // The cast to int drops any fraction, so a limit of 5000.9 shows as "5000元/笔".
        tvOneLimit.setText((int) App.instance.onlinePayMaxAmount + "元/笔");

        UserBean userBean = App.instance.userBean;

        // Without a userBean the no-card rate text keeps whatever the layout holds.
        if(userBean != null){
            String rate = userBean.onlinepayRate;
            String fee = userBean.onlinepayD0Fee;

            // Missing values fall back to 0.30 and 3, which renders as "0.30%+3元".
            if(rate == null) rate = "0.30";
            if(fee == null) fee = "3";
            tvNoCardRate.setText(rate+"%+"+fee+"元");
        }
    }


    @Override
    protected void initView() {
        super.initView();

        icon1.setIcon(App.instance.getIcon("icon_t1_orange"));
        icon2.setIcon(App.instance.getIcon("icon_miaodao_yellow"));

        UserInfo userInfo = getUserInfo();
        // Settle cycle "0" hides the T1 section and "1" hides the D0 section; any other value
        // shows both. A switch on a null String throws.
        switch (userInfo.getSettleCycle()) {
            case "0":
                layoutT1.setVisibility(View.GONE);
                break;
            case "1":
                layoutD0.setVisibility(View.GONE);
                break;
        }
        swingrate.setText(userInfo.commissionRate + "%");
        swinglimit.setText((int) getApp().getOfflinePayMaxAmount() + "元/笔");
        // Only the exact string "0" drops the fee part. For example, rate 0.6 with fee 2 shows
        // "0.6%+2元".
        if (userInfo.getCommissionD0Fee().equals("0")) {
            quickrate.setText(userInfo.commissionRate + "%");
        } else {
            quickrate.setText(userInfo.commissionRate + "%" + "+" + userInfo.getCommissionD0Fee() + "元");
        }

        quicklimit.setText((int) getApp().getQuickPayMaxAmount() + "元/笔");

        refreshNoCardRate();
    }
}
