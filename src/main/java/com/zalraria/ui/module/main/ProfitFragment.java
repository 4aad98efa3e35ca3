/*
 * Shows the user's income figures and the remaining days of the card-swipe VIP on the main profit
 * tab, and routes taps on its rows to detail screens. Data flows one way: an outside caller
 * invokes refreshProfit, and the success callback of the income request hands the raw result to
 * onHandleProfitBean. On the UI thread, that method parses the result, fills the four income text
 * views and copies posRemainderDays into the shared App.instance.userBean. It then redraws the
 * days counter and the expiry date from that shared object. Taps pass through onButtonClick, which
 * requires a logged-in, authenticated user before it dispatches by view id.
 */
package com.zalraria.ui.module.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalraria.App;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseFragment;
import com.zalraria.ui.module.global.http.GlobalJsonUtils;
import com.zalraria.ui.module.global.http.HttpCallBack;
import com.zalraria.ui.module.login.bean.UserBean;
import com.zalraria.ui.module.main.bean.ProfitBean;
import com.zalraria.ui.module.main.http.MainHttpUtils;
import com.zalraria.ui.module.main.listener.OnFragmentInteractionListener;
import com.zalraria.ui.module.profit.BasicProfitActivity;
import com.zalraria.ui.module.profit.CashMissionActivity;
import com.zalraria.ui.module.profit.MyFriendActivity;
import com.zalraria.ui.module.profit.VipRemainDaysActivity;
import com.zalraria.ui.view.NumberScrollTextView;
import com.zalraria.utils.DateUtils;
import com.zalraria.utils.ToastUtils;

/**
 * 主页面：盈利页
 */

public class ProfitFragment extends AppBaseFragment implements OnFragmentInteractionListener{
   
    /**
     * Assigned by ButterKnife.bind in initView; the field is null before onCreateView and again
     * after unbind.
     */
    @Bind(R.id.tv_swing_card_remain_date)
    TextView tvSwingCardRemainDate;
    @Bind(R.id.number_scroll_tv_swing_card)
    NumberScrollTextView mNumberScrollSwingCard;
    @Bind(R.id.tv_cash_mission)
    TextView tvCashMission;
    @Bind(R.id.tv_my_friend)
    TextView tvMyFriend;
    @Bind(R.id.tv_share_loan)
    TextView tvShareLoan;
    @Bind(R.id.tv_total_profit)
    TextView tvTotalProfit;

    /**
     * Applies the counter's fixed color and a 600 animation duration once per view creation,
     * before any refresh starts the animation.
     */
    private void initNumberScrollStyle() {
        mNumberScrollSwingCard.setTextColor(Color.parseColor("#FF4200"));
        mNumberScrollSwingCard.setDuration(600);
    }


    private void onCashMissionClick() {
        Intent intent = new Intent(getActivity(), CashMissionActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * 处理盈利页信息请求的结果，并设置到对应控件中
     */
    private void onHandleProfitBean(final String result) {
        // Returns early when the fragment is detached, because runOnUiThread needs the host
        // activity; the check runs on the callback's thread before posting, not inside the
        // runnable.
        if (null == getActivity()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Parsing happens inside the runnable on the UI thread; when it yields null, every
                // view keeps its previous value.
                ProfitBean profitBean = GlobalJsonUtils.parseObjectByResult(result, ProfitBean.class);
                if (profitBean != null) {
                    tvTotalProfit.setText(profitBean.totalIncome);
                    tvCashMission.setText(profitBean.taskIncome);
                    tvMyFriend.setText(profitBean.invitedMerchantNum);
                    tvShareLoan.setText(profitBean.profitTotal);
                    UserBean userBean = App.instance.userBean;
                    if (userBean != null) {
                        // Only the remaining days are copied into the shared user object, and the
                        // refresh below reads them back from there, so the counter and the date
                        // show this response only when App.instance holds a user.
                        userBean.posRemainderDays = profitBean.posRemainderDays;
                        //刷新刷卡Vip剩余天数和到期日期
                        refreshAll();
                    }
                    
                }
                
            }
        });
        
    }

    private void onMyFriendClick() {
        Intent intent = new Intent(getActivity(), MyFriendActivity.class);
        getActivity().startActivity(intent);
    }

    private void onShareLoanClick() {
        ToastUtils.showNotSupportToast(getActivity());
    }

    private void onTotalProfitClick() {
        Intent intent = new Intent(getActivity(), BasicProfitActivity.class);
        getActivity().startActivity(intent);
    }

    private void onViewDetailClick() {
        Intent intent = new Intent(getActivity(), VipRemainDaysActivity.class);
        getActivity().startActivity(intent);
    }


    private void refreshAll() {
        refreshVipDays();
        refreshVipDate();
    }

    /**
     * The label is chosen by string value. Exactly "0" shows the expired text. Any other value is
     * parsed as a day count and passed to DateUtils.addDaysToString, with the due suffix appended,
     * so "30" gives that method's result for 30 followed by the suffix. A null value leaves the
     * label untouched, and the value must be a decimal integer or parseInt throws.
     */
    private void refreshVipDate() {
        UserBean userBean = App.instance.userBean;
        if (userBean != null) {
            String posRemainderDays = userBean.posRemainderDays;
            if (posRemainderDays != null) {
                String DateString = "已到期";
                if (!posRemainderDays.equals("0")) {
                    String date = DateUtils.addDaysToString(Integer.parseInt(posRemainderDays));
                    DateString = date + "到期";
                }
                tvSwingCardRemainDate.setText(DateString);
            }
        }
    }

    /**
     * 刷新刷卡Vip剩余天数
     */
    private void refreshVipDays() {
        UserBean userBean = App.instance.userBean;
        if (userBean == null) {
            return;
        }
        final String posRemainderDays = userBean.posRemainderDays;
        String onlineRemainderDays = userBean.onlineRemainderDays;
        if (posRemainderDays == null) {
            return;
        }
        // The final value is set as text first, and then the counter animates from 0 up to it; for
        // example, "15" counts from 0 to 15. start is skipped while an earlier run is still going,
        // so a second refresh during an animation does not restart it.
        mNumberScrollSwingCard.setText(posRemainderDays);
        mNumberScrollSwingCard.setFromAndEndNumber(0, Integer.parseInt(posRemainderDays));
        if (!mNumberScrollSwingCard.isRunning()) {
            mNumberScrollSwingCard.start();
        }
    }

    @Override
    protected void initView(View rootView) {
        // Binding must come before initNumberScrollStyle, which dereferences the bound counter
        // view.
        ButterKnife.bind(this, rootView);
        initNumberScrollStyle();
    }

    @OnClick({R.id.ll_detail, R.id.ll_total_profit, R.id.ll_cash_mission, R.id.ll_my_friend, R.id.ll_share_loan})
    protected void onButtonClick(View v) {
        // Taps do nothing unless isLogin() is true and the main activity's authenCheck passes;
        // only then is the view id mapped to its action, and unknown ids fall through silently.
        if (isLogin()) {
            if (!(App.instance.getMainActivity().authenCheck())) {
                return;
            }
            switch (v.getId()) {
                case R.id.ll_detail:
                    onViewDetailClick();
                    break;
                case R.id.ll_total_profit:
                    onTotalProfitClick();
                    break;
                case R.id.ll_cash_mission:
                    onCashMissionClick();
                    break;
                case R.id.ll_my_friend:
                    onMyFriendClick();
                    break;
                case R.id.ll_share_loan:
                    onShareLoanClick();
                    break;
                default:
                    break;

            }

        }
    }

    @Override
    public void onFragmentInteraction() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_profit, container, false);
        initView(rootView);
        return rootView;
    }
    
    public void refreshProfit() {
        // Only the success path updates the screen; on failure the previous figures stay in place.
        MainHttpUtils.getMyIncome(new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                onHandleProfitBean(result);
                
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
        
    }


}
