/*
 * Drives the promote tab: upgrading to card-swipe VIP, sharing, and a QR-code page. Every tap goes
 * through onButtonClick, which requires a logged-in and authenticated user. The upgrade path is a
 * chain of checks on the shared App.instance.userBean. bindCheck first looks at the device deposit
 * state and either prompts to bind or activate a device, or passes on to vipCheck. vipCheck opens
 * the upgrade screen only for a non-VIP and otherwise shows a toast. Creating the view also asks
 * the host to check three runtime permissions.
 */
package com.zalraria.ui.module.main;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalraria.App;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.WebBrowserActivity;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.base.appbase.AppBaseFragment;
import com.zalraria.ui.module.login.bean.UserBean;
import com.zalraria.ui.module.main.listener.OnFragmentInteractionListener;
import com.zalraria.ui.module.my.binddevice.DeviceListActivity;
import com.zalraria.ui.module.profit.CashMissionDetailActivity;
import com.zalraria.ui.module.promote.UpgradeVipActivity;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.LogUtils;
import com.zalraria.utils.ShareUtils;
import com.zalraria.utils.UserUtils;

/**
 * 推广界面：
 */

public class PromoteFragment extends AppBaseFragment implements OnFragmentInteractionListener {

    /**
     * Status "0" prompts to bind and opens the device list, "1" prompts to activate and opens the
     * cash mission detail with fixed arguments, and "2" and "3" continue to vipCheck; a missing
     * user, a null status or any other value does nothing.
     */
    private void bindCheck() {
        UserBean userBean = App.instance.userBean;
        if (userBean == null) {
            return;
        }
        String isDepositDevice = userBean.isDepositDevice;
        if (isDepositDevice == null) {
            return;
        }
        switch (isDepositDevice) {
            case "0":
                DialogUtils.confirmDialog("信息提示", "您还未绑定设备，是否现在绑定", getActivity(), new DialogUtils.DialogListener() {
                    @Override
                    public void onClick(int type) {
                        // Navigation happens only when the dialog listener reports type 1.
                        if (type == 1) {
                            Intent intent = new Intent(getActivity(), DeviceListActivity.class);
                            startActivity(intent);
                        }
                    }
                });
                break;
            case "1":
                DialogUtils.confirmDialog("信息提示", "您绑定的设备属于押金机设备，请先激活再使用", getActivity(), new DialogUtils.DialogListener() {
                    @Override
                    public void onClick(int type) {
                        if (type == 1) {
                            CashMissionDetailActivity.actionStart(getActivity(), "1", "400002", "120");
                        }
                    }
                });
                break;
            case "2":
            case "3":
                vipCheck();

                break;
            default:
                break;
        }
    }

    private void onGoUpgradeClick() {
        bindCheck();

    }

    private void onQrCodeClick() {
        UserBean userBean = App.instance.userBean;
        if (userBean != null) {
            String tel = userBean.tel;
            String merchantId = userBean.merchantId;
            // tel is appended directly to the base returned by qrCodeUrl(), so that base must
            // already end with the query parameter that takes it; merchantId follows as a second
            // parameter.
            String url = App.instance.requestUrl.qrCodeUrl() + tel + "&merchantId=" + merchantId;
            WebBrowserActivity.showWebActivity(getActivity(), "二维码推广", url);
        }
    }

    private void onShareClick() {
        // The cast requires the host activity to be an AppBaseActivity, otherwise a
        // ClassCastException is thrown before sharing starts.
        ShareUtils shareUtils = new ShareUtils((AppBaseActivity) getActivity());
        shareUtils.share();
    }

    private void vipCheck() {
        UserBean userBean = App.instance.userBean;
        if (userBean == null) {
            return;
        }
        String isPosVip = userBean.isPosVip;
        if (isPosVip == null) {
            return;
        }
        LogUtils.d("Promote vipCheck isPosVip = " + isPosVip);
        switch (isPosVip) {
            //跳转升级VIP页面
            case "0":
                UpgradeVipActivity.actionStart(getActivity(), null);
                break;
            //是VIP
            case "1":
                Toast.makeText(getActivity(), "您已是刷卡VIP", Toast.LENGTH_SHORT).show();
                break;
            case "2":
                //刷新用户信息
                UserUtils.refreshUserStatus(getApp().getMainActivity(), null);
                Toast.makeText(getActivity(), "您已是刷卡VIP", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }

    }

    @Override
    protected void initView(View rootView) {
        ButterKnife.bind(this, rootView);
    }

    @OnClick({R.id.tv_go_upgrade, R.id.ll_share, R.id.ll_qr_code})
    protected void onButtonClick(View view) {
        if (isLogin()) {
            if (!(App.instance.getMainActivity().authenCheck())) {
                return;
            }
            switch (view.getId()) {
                case R.id.tv_go_upgrade:
                    onGoUpgradeClick();
                    break;
                case R.id.ll_share:
                    onShareClick();
                    break;
                case R.id.ll_qr_code:
                    onQrCodeClick();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_upgrade_vip, container, false);
        initView(rootView);
        AppBaseActivity activity = (AppBaseActivity) getActivity();
        // Runs on every view creation, so recreating the tab checks the permissions again; this
        // call also requires the host to be an AppBaseActivity.
        activity.checkAndRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA);

        return rootView;
    }

    @Override
    public void onFragmentInteraction() {

    }
}
