/*
 * Home tab. On creation it injects views, sets the title to the app name and fires two requests,
 * one for banner images and one for scrolling reward notices; their callbacks update the views on
 * the UI thread. Taps on the payment and shop entries go through onCollectionClick, which stops
 * unless the user is logged in and authenCheck passes, and then opens the matching screen. The
 * card-free, UnionPay, WeChat and Alipay entries open the amount screen with limits read from App.
 */
package com.zalraria.ui.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalraria.App;
import com.zalraria.model.BannerBean;
import com.zalraria.model.PayType;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.AmountInputActivity;
import com.zalraria.ui.SwingCardActivity;
import com.zalraria.ui.base.appbase.AppBaseFragment;
import com.zalraria.ui.module.authen.AuthenActivity;
import com.zalraria.ui.module.global.http.GlobalJsonUtils;
import com.zalraria.ui.module.global.http.HttpCallBack;
import com.zalraria.ui.module.login.bean.UserBean;
import com.zalraria.ui.module.mall.MallActivity;
import com.zalraria.ui.module.main.bean.ScrollNoticeBean;
import com.zalraria.ui.module.main.http.MainHttpUtils;
import com.zalraria.ui.module.main.listener.OnFragmentInteractionListener;
import com.zalraria.ui.module.profit.http.ProfitHttpUtils;
import com.zalraria.ui.module.promote.UpgradeVipActivity;
import com.zalraria.ui.view.AutoScrollTextSwitch;
import com.zalraria.ui.view.BannerSlideShowView;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 主页面：首页。广告、收益滚动通知、各收款方式和商城的入口；进入前要求已登录且商户认证已通过。
 */
public class HomeFragment extends AppBaseFragment implements OnFragmentInteractionListener {

    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.banner)
    BannerSlideShowView mBanner;
    @ViewInject(R.id.text_msg)
    AutoScrollTextSwitch mScrollNotice;

    /**
     * 商户认证检查：已认证且审核通过返回 true；否则提示（未认证、审核失败时可去认证）并返回 false
     */
    public boolean authenCheck() {
        // With no user object no check can pass, and false is returned without any prompt.
        UserBean userBean = App.instance.userBean;
        if (userBean == null) {
            return false;
        }
        if (userBean.isPassAuthen()) {
            return true;
        }
        // A null status is treated as empty so the equals calls below cannot throw.
        String merchantStatus = userBean.merchantStatus == null ? "" : userBean.merchantStatus;
        // Not-authenticated is checked before any status. Status 1 or 2 offers re-authentication
        // with the refuse reason, 5 only informs, and any other status is shown as under review.
        if (!userBean.isAuthen()) {
            confirmAuthen("您还未进行商户认证，是否现在认证");
        } else if (merchantStatus.equals("1") || merchantStatus.equals("2")) {
            // A missing reason leaves the text after the colon empty instead of printing null.
            String reason = userBean.refuseReason == null ? "" : userBean.refuseReason;
            confirmAuthen("商户审核失败：" + reason + "\n是否重新认证");
        } else if (merchantStatus.equals("5")) {
            DialogUtils.alertDialog("信息提示", "商户已注销", DialogUtils.ICON_ERROR, getActivity(), null);
        } else {
            DialogUtils.alertDialog("信息提示", "商户正在审核中", DialogUtils.ICON_INFO, getActivity(), null);
        }
        return false;
    }

    private void confirmAuthen(String message) {
        DialogUtils.confirmDialog("信息提示", message, getActivity(), new DialogUtils.DialogListener() {
            @Override
            public void onClick(int type) {
                // Only type 1 opens the authentication screen; any other choice just closes the
                // prompt.
                if (type == 1) {
                    startActivity(new Intent(getActivity(), AuthenActivity.class));
                }
            }
        });
    }

    @Event({R.id.tv_swing_card, R.id.tv_no_card, R.id.tv_unionpay_scan_code, R.id.tv_sweep_wechat_code,
            R.id.tv_alipay_scanning_code, R.id.tv_quick_upgrade, R.id.tv_cloud_flash_pay,
            R.id.tv_perfect_the_bill, R.id.tv_qq_wallet, R.id.tv_jingdong_wallet, R.id.tv_baidu_wallet, R.id.tv_shop})
    private void onCollectionClick(View view) {
        // isLogin runs first, so authenCheck and its prompts are reached only for a logged-in
        // user.
        if (!isLogin() || !authenCheck()) {
            return;
        }
        App app = getApp();
        switch (view.getId()) {
            case R.id.tv_swing_card:
                // 刷卡：在刷卡页选择POS或极速收款
                startActivity(new Intent(getActivity(), SwingCardActivity.class));
                break;
            case R.id.tv_no_card:
                startAmountInput(PayType.ONLINE, "无卡支付",
                        app.getOnlinePayMinAmount(), app.getOnlinePayMaxAmount());
                break;
            case R.id.tv_unionpay_scan_code:
                startAmountInput(PayType.UnionPay, "银联扫码",
                        app.getUnionpay_min_amt(), app.getUnionpay_max_amt());
                break;
            case R.id.tv_sweep_wechat_code:
                startAmountInput(PayType.WEIXIN, "微信收款",
                        app.getWeixinPayMinAmount(), app.getWeixinPayMaxAmount());
                break;
            case R.id.tv_alipay_scanning_code:
                startAmountInput(PayType.ALIPAY, "支付宝收款",
                        app.getAliPayMinAmount(), app.getAliPayMaxAmount());
                break;
            case R.id.tv_quick_upgrade:
                UpgradeVipActivity.actionStart(getActivity(), null);
                break;
            case R.id.tv_shop:
                startActivity(new Intent(getActivity(), MallActivity.class));
                break;
            // Ids listed in @Event without a case above, such as tv_cloud_flash_pay or
            // tv_perfect_the_bill, end here with a not-supported toast.
            default:
                ToastUtils.showNotSupportToast(getActivity());
                break;
        }
    }

    /**
     * 打开金额输入页，付款按钮文字为收款方式名称
     */
    private void startAmountInput(PayType payType, String payButtonText, float minAmount, float maxAmount) {
        // The pay type travels as its int value rather than the enum, and the limits go as floats.
        Intent intent = new Intent(getActivity(), AmountInputActivity.class);
        intent.putExtra("title", "请输入金额");
        intent.putExtra("payButtonText", payButtonText);
        intent.putExtra("minAmount", minAmount);
        intent.putExtra("maxAmount", maxAmount);
        intent.putExtra("payTypeIntValue", payType.getIntValue());
        startActivity(intent);
    }

    private void loadBanner() {
        ProfitHttpUtils.getBanner("home_banner", new HttpCallBack() {
            @Override
            public void onSuccess(final String result) {
                // The fragment may have left its activity before the reply arrives; then nothing
                // is updated.
                if (getActivity() == null) {
                    return;
                }
                // View changes are posted to the UI thread rather than made in the callback
                // directly.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<BannerBean.Banner> list = GlobalJsonUtils.parseListByResult(result, BannerBean.Banner.class);
                        // A failed parse or an empty list shows the bundled default banner
                        // instead.
                        if (list == null || list.isEmpty()) {
                            mBanner.setImageResId(new int[]{R.drawable.banner_default});
                        } else {
                            // Banner taps are ignored, because the selection callback is empty.
                            mBanner.setImageUrls(list, new BannerSlideShowView.BannerSelectMainBottonButton() {
                                @Override
                                public void setSelectBottomButton(int type, String id) {
                                }
                            });
                        }
                    }
                });
            }

            // A failed request leaves the banner as the layout set it.
            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /**
     * 滚动通知：谁获得了多少奖励；同时记下服务电话
     */
    private void loadScrollNotice() {
        MainHttpUtils.getPhoneAndIncomeDetail(new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                // Parsing happens on the callback's thread; only setResources is posted to the UI
                // thread.
                final ScrollNoticeBean bean = GlobalJsonUtils.parseObjectByResult(result, ScrollNoticeBean.class);
                if (bean == null || getActivity() == null) {
                    return;
                }
                // The service phone is stored app-wide even when root is missing.
                App.instance.agentTel = bean.servicePhone;
                final List<String> notices = new ArrayList<String>();
                if (bean.root != null) {
                    for (ScrollNoticeBean.RootBean item : bean.root) {
                        // Each reward becomes one line built from the contact name, the bonus and
                        // fixed text around them.
                        notices.add(item.fromLinkman + " 获得 " + item.bonus + " 元奖励");
                    }
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mScrollNotice.setResources(notices);
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        x.view().inject(this, view);
        initView(view);
        return view;
    }

    @Override
    protected void initView(View view) {
        // The requests start here, so each new view of the fragment loads the banner and notices
        // again.
        tvTitle.setText(getApp().getAppName());
        loadBanner();
        loadScrollNotice();
    }

    @Override
    public void onFragmentInteraction() {
    }
}
