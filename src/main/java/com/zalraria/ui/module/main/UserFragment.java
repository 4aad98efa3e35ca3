/*
 * Drives the account tab: it inflates fragment_user, has xUtils inject the annotated views and
 * bind the @Event click methods, then fills the name, phone and version texts and the icon glyphs.
 * Each icon tap either opens another activity or web page, or starts a terminal transaction
 * through TradeProcess. Most taps first go through checkUser, which calls back isApproval(true)
 * only for an approved merchant and may query merchant status over the network first. The host
 * pushes updates through handler (code 1 redraws, code 2 refreshes the unread badge), and
 * onFragmentInteraction refreshes the name and phone from App.instance.userBean.
 */
package com.zalraria.ui.module.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalraria.App;
import com.zalraria.device.controller.DeviceController;
import com.zalraria.model.MerchantInfo;
import com.zalraria.model.Notification;
import com.zalraria.model.UserInfo;
import com.zalraria.oemtwo.R;
import com.zalraria.trans.MainKeyTrans;
import com.zalraria.trans.SignInTrans;
import com.zalraria.trans.TradeProcess;
import com.zalraria.trans.TransListener;
import com.zalraria.ui.AccountSecurityActivity;
import com.zalraria.ui.AmountInputActivity;
import com.zalraria.ui.ContactActivity;
import com.zalraria.ui.FragmentHandlerListener;
import com.zalraria.ui.MerchantInfoActivity;
import com.zalraria.ui.QuickPayCreditListActivity;
import com.zalraria.ui.SettingsActivity;
import com.zalraria.ui.WebBrowserActivity;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.base.appbase.AppBaseFragment;
import com.zalraria.ui.dialog.TradeProcessDialog;
import com.zalraria.ui.module.authen.AuthenActivity;
import com.zalraria.ui.module.login.bean.UserBean;
import com.zalraria.ui.module.main.listener.OnFragmentInteractionListener;
import com.zalraria.ui.module.msg.NoticeMainActivity;
import com.zalraria.ui.module.msg.NotificationActivity;
import com.zalraria.ui.module.my.MyRateActivity;
import com.zalraria.ui.module.my.binddevice.DeviceListActivity;
import com.zalraria.ui.module.my.binddevice.DeviceSelectActivity;
import com.zalraria.ui.module.my.transdetail.TransDetailActivity;
import com.zalraria.ui.module.my.wallet.WalletActivity;
import com.zalraria.utils.AuthoSharePreference;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.DisplayUtils;
import com.zalraria.utils.UserUtils;
import com.zalraria.widget.badge.BadgeView;
import com.zalraria.widget.boommenu.Types.PlaceType;
import com.zalraria.widget.boommenu.Util;
import com.zalraria.widget.iconfont.IconFontView;
import com.zalraria.widget.textdrawable.TextDrawable;
import com.zalraria.widget.upgrade.UpgradeManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class UserFragment extends AppBaseFragment implements
        FragmentHandlerListener, OnFragmentInteractionListener {
    /**
     * Unread-count badge attached to layoutMsg; notificationUpdate creates it on the first
     * positive count and reuses it after that, so it stays null until there is something to show.
     */
    private BadgeView badgeViewForNotification;
    @ViewInject(R.id.layout_msg)
    LinearLayout layoutMsg;

    @ViewInject(R.id.icon_zz)
    IconFontView iconzz;
    @ViewInject(R.id.icon_renzheng)
    IconFontView iconrenzheng;

    @ViewInject(R.id.icon_bbjj)
    IconFontView iconbbjj;

    /**
     * Opens the help base URL with "/aptitude" appended, with no login or approval check.
     */
    @Event(R.id.icon_zz)
    private void onZhizhiButtonClick(View v) {
        WebBrowserActivity.showWebActivity(getActivity(), "",
                App.instance.getRequestUrl().helpUrl()+"/aptitude");
    }

    /**
     * Gated by checkUser; once approved it opens QuickPayCreditListActivity with the string extra
     * "tag" set to "1".
     */
    @Event(R.id.icon_renzheng)
    private void onRenZhengButtonClick(View v) {
        checkUser(new CheckUserListener() {
            @Override
            public void isApproval(boolean flag) {
                if (flag) {
                        Intent intent = new Intent(getActivity(), QuickPayCreditListActivity.class);
                        intent.putExtra("tag", "1");
                        startActivity(intent);
                }
            }
        });

    }

    /**
     * Same as the icon_zz handler, but appends "/version" to the help base URL.
     */
    @Event(R.id.icon_bbjj)
    private void onBBJJButtonClick(View v) {
        WebBrowserActivity.showWebActivity(getActivity(), "",
                App.instance.getRequestUrl().helpUrl()+"/version");
    }


    /**
     * Does nothing unless isLogin() is true; a bound user goes to MerchantInfoActivity and an
     * unbound one to AuthenActivity. The cast requires the host to be an AppBaseActivity.
     */
    @Event(R.id.layout_user_info)
    private void onUserInfoButtonClick(View v) {
        UserInfo user = ((AppBaseActivity) getActivity()).getUserInfo();
        if (isLogin()) {
            if(user.getBindStatus()) {
                startActivity(MerchantInfoActivity.class);
            } else {
                startActivity(AuthenActivity.class);
            }
        }
    }
    /**
     * Like the handlers below it, it hands the real work to the checkUser callback and starts the
     * screen only when the flag is true, so an unapproved or failed lookup leaves the user where
     * they are.
     */
    @Event(R.id.icon_wallet)
    private void onWalletButtonClick(View v) {
        checkUser(new CheckUserListener() {
            @Override
            public void isApproval(boolean flag) {
                if(flag) {
                    startActivity(WalletActivity.class);
                }
            }
        });
    }

    /**
     * Opens MyRateActivity only after checkUser reports approval.
     */
    @Event(R.id.icon_discount)
    private void ondiscountButtonClick(View v) {
        checkUser(new CheckUserListener() {
            @Override
            public void isApproval(boolean flag) {
                if(flag) {
                    startActivity(MyRateActivity.class);
                }
            }
        });
    }

    /**
     * Opens TransDetailActivity only after checkUser reports approval.
     */
    @Event(R.id.icon_detail)
    private void onTransDetailButtonClick(View v) {
        checkUser(new CheckUserListener() {
            @Override
            public void isApproval(boolean flag) {
                if(flag) {
                    startActivity(TransDetailActivity.class);
                }
            }
        });
    }

    /**
     * Opens NoticeMainActivity only after approval; the badge itself opens NotificationActivity
     * instead.
     */
    @Event(R.id.icon_msg)
    private void onMsgButtonClick(View v) {
        checkUser(new CheckUserListener() {
            @Override
            public void isApproval(boolean flag) {
                if(flag) {
                    startActivity(NoticeMainActivity.class);
                }
            }
        });
    }

    /**
     * Opens DeviceListActivity only after checkUser reports approval.
     */
    @Event(R.id.icon_dev_bind)
    private void onDevManageButtonClick(View v) {
        checkUser(new CheckUserListener() {
            @Override
            public void isApproval(boolean flag) {
                if(flag) {
                    startActivity(DeviceListActivity.class);
                }
            }
        });
    }

    /**
     * Opens DeviceSelectActivity only after checkUser reports approval.
     */
    @Event(R.id.icon_dev_select)
    private void onSelectDevButtonClick(View v) {
        checkUser(new CheckUserListener() {
            @Override
            public void isApproval(boolean flag) {
                if(flag) {
                    startActivity(DeviceSelectActivity.class);
                }
            }
        });
    }

    /**
     * Runs the sign-in transaction (see signIn) only for an approved merchant.
     */
    @Event(R.id.icon_signin)
    private void onSignInButtonClick(View v) {
        checkUser(new CheckUserListener() {
            @Override
            public void isApproval(boolean flag) {
                if(flag) {
                    signIn();
                }
            }
        });
    }

    /**
     * Runs the main key transaction (see mainKey) only for an approved merchant.
     */
    @Event(R.id.icon_mainkey)
    private void onMainKeyButtonClick(View v) {
        checkUser(new CheckUserListener() {
            @Override
            public void isApproval(boolean flag) {
                if(flag) {
                    mainKey();
                }
            }
        });
    }

    /**
     * AccountSecurityActivity is started whether or not isLogin() is true.
     */
    @Event(R.id.icon_account_security)
    private void onAccountSecurityButtonClick(View v) {
        if (!isLogin()) {

        }
        startActivity(AccountSecurityActivity.class);
    }

    /**
     * Opens the contact screen with no login or approval check.
     */
    @Event(R.id.icon_contact)
    private void onContactButtonClick(View v) {
        startActivity(ContactActivity.class);
    }

    /**
     * Builds a new UpgradeManager for the host activity with its flag set to true and runs its
     * check at once.
     */
    @Event(R.id.icon_check_upgrade)
    private void onUpdateButtonClick(View v) {
        (new UpgradeManager(getActivity(), true)).check();
    }

    /**
     * Loads the license page with an organ_id query parameter taken from getApp().getAppOrganId(),
     * so each organisation gets its own agreement text.
     */
    @Event(R.id.icon_license)
    private void onLicenseButtonClick(View v) {
        WebBrowserActivity.showWebActivity(getActivity(), "用户服务协议",
                App.instance.getRequestUrl().licenseUrl()+"?organ_id="+getApp().getAppOrganId());
    }

    /**
     * Loads the help base URL with the same organ_id query parameter as the license page.
     */
    @Event(R.id.icon_help)
    private void onHelpButtonClick(View v) {
        WebBrowserActivity.showWebActivity(getActivity(), "",
                App.instance.getRequestUrl().helpUrl()+"?organ_id="+getApp().getAppOrganId());
    }

    @Event(R.id.icon_settings)
    private void onSettingsButtonClick(View v) {
        startActivity(SettingsActivity.class);
    }

    /**
     * Asks for confirmation first; only type 1 from the dialog runs the logout-and-exit sequence,
     * and any other answer leaves everything unchanged.
     */
    @Event(R.id.icon_user_exit)
    private void onExitButtonClick(View v) {
        DialogUtils.confirmDialog("", "你确定退出应用?", getActivity(),
                new DialogUtils.DialogListener() {
                    @Override
                    public void onClick(int type) {
                        if (type == 1) {
                            // The card device is disconnected first, while the controller is still
                            // reachable, and only if it exists and reports being connected.
                            DeviceController deviceController = TradeProcess.instance
                                    .getController();
                            if (deviceController != null
                                    && deviceController.isConnected()) {
                                deviceController.disConnect(true);
                            }
                            // Clears the persisted login preferences, the quick-login token and
                            // the remembered user and password, then drops the in-memory user.
                            // appExit comes last so that all of this is written before the app
                            // shuts down.
                            getApp().setFirstSetLockPattern(true);
                               AuthoSharePreference.putisLoginByNumandPsw(getActivity(),false);
                                AuthoSharePreference.putbigOut(getActivity(),true);
                                AuthoSharePreference.putisSms(getActivity(),false);
                            AuthoSharePreference.putQuickLoginToken(getActivity(),"");
                            App.instance.setLastLoginUser("");
                            App.instance.setLastLoginPassword("");
                            getApp().setUserInfo(null);
                            getApp().appExit();
                        }
                    }
                });
    }

    /**
     * Callback for checkUser; it receives true only when the merchant is approved and is never
     * called when the user is not logged in.
     */
    interface CheckUserListener {
        void isApproval(boolean flag);
    }

    /**
     * Resolves approval in up to three ways. If the user is not logged in, nothing happens and the
     * listener is never called. If UserUtils.isApproval already holds, the listener gets true at
     * once on the caller's thread. Otherwise checkUserStatus queries the status, and the listener
     * is answered from its finish callback, so it runs later and possibly off the UI thread.
     */
    private void checkUser(CheckUserListener listener) {
        final AppBaseActivity activity = (AppBaseActivity) getActivity();
        if (isLogin()) {
            if (!UserUtils.isApproval(activity)) {
                UserUtils.checkUserStatus(activity,
                        new UserUtils.CheckUserStatusListener() {
                            @Override
                            public void finish(boolean success,
                                               final String status) {
                                // On a successful query it first feeds this fragment's
                                // onActivityResult a RESULT_OK for LOGIN_REQUEST_CODE with null
                                // data, as if a login screen had returned, and only then looks at
                                // the status.
                                if (success) {
                                    onActivityResult(LOGIN_REQUEST_CODE, Activity.RESULT_OK,
                                            null);
                                    // A null status becomes "", which is not "4", "1", "2" or "5",
                                    // so it ends up in the under-review dialog with
                                    // isApproval(false).
                                    String merchStatus = status == null ? ""
                                            : status;
                                    // Worked cases: "4" skips to the else branch and approves; "1"
                                    // or "2" fetches merchant info and opens MerchantInfoActivity;
                                    // "5" shows an error dialog; anything else, for example "0",
                                    // shows the under-review dialog. Every non-"4" value then
                                    // answers false.
                                    if (!merchStatus.equals("4")) {
                                        if (merchStatus.equals("1")
                                                || merchStatus.equals("2")) {
                                            // Posted with runOnUiThread so that the task is
                                            // registered on the main thread, whichever thread
                                            // finish is called on.
                                            activity.runOnUiThread(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // The task only asks UserUtils for merchant info and
                                                            // returns true straight away. MerchantInfoActivity
                                                            // is started from the info callback whatever that
                                                            // callback's success flag says.
                                                            activity.putAsyncTask(
                                                                    new AsyncTask<String, String, Boolean>() {
                                                                        @Override
                                                                        protected Boolean doInBackground(
                                                                                String... strings) {
                                                                            UserUtils.getMerchantInfo(
                                                                                    activity,
                                                                                    new UserUtils.GetMerchantInfoListener() {

                                                                                        @Override
                                                                                        public void finish(
                                                                                                boolean success,
                                                                                                MerchantInfo m) {
                                                                                            activity.startActivity(
                                                                                                    MerchantInfoActivity.class);
                                                                                        }
                                                                                    });
                                                                            return true;
                                                                        }
                                                                    });
                                                        }
                                                    });

                                        } else if (merchStatus.equals("5")) {
                                            // Status "5" shows an error-icon alert on the main
                                            // thread with no click listener.
                                            activity.runOnUiThread(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            DialogUtils.alertDialog(
                                                                    "",
                                                                    "",
                                                                    DialogUtils.ICON_ERROR,
                                                                    activity,
                                                                    null);

                                                        }
                                                    });
                                        } else {
                                            // 其他状态(审核中)
                                            activity.runOnUiThread(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            DialogUtils.alertDialog(
                                                                    "",
                                                                    "商户正在审核中",
                                                                    DialogUtils.ICON_ERROR,
                                                                    activity,
                                                                    null);

                                                        }
                                                    });
                                        }
                                        // This runs right after the UI work is posted, so the
                                        // listener can receive false before the dialog or merchant
                                        // screen appears.
                                        if (listener != null)
                                            listener.isApproval(false);
                                    } else {
                                        // 如果是已审核
                                        if (merchStatus.equals("4")) {
                                            if (listener != null)
                                                listener.isApproval(true);
                                        }

                                    }
                                } else {
                                    // On a failed query the listener gets false first. Then a
                                    // confirm dialog is shown, and choosing option 1 starts
                                    // AuthenActivity for a result under LOGIN_REQUEST_CODE.
                                    if (listener != null)
                                        listener.isApproval(false);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            DialogUtils.confirmDialog(
                                                    "",
                                                    "",
                                                    activity,
                                                    new DialogUtils.DialogListener() {
                                                        @Override
                                                        public void onClick(
                                                                int which) {
                                                            if (which == 1) {
                                                                activity.startActivityForResult(
                                                                        AuthenActivity.class,
                                                                        LOGIN_REQUEST_CODE);
                                                            }
                                                        }
                                                    });
                                        }
                                    });
                                }
                            }
                        });
            } else {
                // Already approved locally, so there is no network call and the callback runs
                // synchronously.
                if (listener != null)
                    listener.isApproval(true);
            }
        }
    }

    /**
     * Request code shared by the AuthenActivity launch in checkUser and the OK result that
     * checkUser feeds back into onActivityResult.
     */
    public static final int LOGIN_REQUEST_CODE = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views must be injected before initView, because initView writes to the @ViewInject
        // fields; the same inject call also wires the @Event click methods.
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        x.view().inject(this, view);
        initView(view);
        return view;
    }

    /**
     * Ignored once the fragment is detached. Code 1 re-runs initView on the UI thread against the
     * current root view, code 2 refreshes the unread badge, and any other code is dropped.
     */
    @Override
    public void handler(int code, Object msg) {
        if (getActivity() == null) {
            return;
        }
        if (code == 1) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initView(getView());
                }
            });
        } else if (code == 2) {
            notificationUpdate();
        }
    }

    @Override
    public void onResume() {
        // The badge is recounted every time the fragment resumes, so reads done on other screens
        // show up when the user comes back.
        super.onResume();
        notificationUpdate();
    }

    @ViewInject(R.id.text_tel)
    TextView textTel;
    @ViewInject(R.id.text_user_name)
    TextView textUserName;

    @ViewInject(R.id.img_head)
    ImageView imgHead;


    @ViewInject(R.id.text_version)
    TextView textVerion;

    @ViewInject(R.id.icon_wallet)
    IconFontView iconWallet;

    @ViewInject(R.id.icon_discount)
    IconFontView iconDiscount;
    @ViewInject(R.id.icon_detail)
    IconFontView iconDetail;

    @ViewInject(R.id.icon_msg)
    IconFontView iconMsg;

    @ViewInject(R.id.icon_dev_bind)
    IconFontView iconDevBind;
    @ViewInject(R.id.icon_dev_select)
    IconFontView iconDevSelect;
    @ViewInject(R.id.icon_signin)
    IconFontView iconSignin;
    @ViewInject(R.id.icon_mainkey)
    IconFontView iconMainkey;

    @ViewInject(R.id.icon_account_security)
    IconFontView iconAccountSecurity;

    @ViewInject(R.id.icon_contact)
    IconFontView iconContact;
    @ViewInject(R.id.icon_check_upgrade)
    IconFontView iconCheckUpgrade;

    @ViewInject(R.id.icon_license)
    IconFontView iconLicense;
    @ViewInject(R.id.icon_help)
    IconFontView iconHelp;
    @ViewInject(R.id.icon_settings)
    IconFontView iconSettings;

    /**
     * Set only by the one-argument constructor; the no-argument constructor leaves it null.
     */
    FragmentHandlerListener fragmentlistener;

    public UserFragment(FragmentHandlerListener fragmentlistener) {
        this.fragmentlistener = fragmentlistener;
    }

    /**
     * Fragments the system recreates go through this public no-argument constructor, so such
     * instances have no fragmentlistener.
     */
    public UserFragment() {
    }


    /**
     * Draws the avatar as a round TextDrawable: the "icon_person" icon-font glyph at 50dp in the
     * app main color on a white circle.
     */
    private Drawable getHeadDrawable() {
        Typeface typeFace = App.instance.getIconFontTypeFace();

        return TextDrawable
                .builder()
                .beginConfig()
                .useFont(typeFace)
                .fontSize(
                        DisplayUtils.dp2px(getActivity(), 50))
                .textColor(
                        getActivity().getResources().getColor(
                                R.color.app_main_color)).endConfig()
                .buildRound(App.instance.getIconStringValue("icon_person"),
                        Color.WHITE);
    }

    @Override
    protected void initView(View view) {
        // The text fields are filled inside a try whose catch is empty, so any failure here leaves
        // the texts partly set while the icon setup below still runs.
        try {
            // The back icon in the shared header is hidden on this tab.
            view.findViewById(R.id.icon_back).setVisibility(View.GONE);
            UserInfo user = ((AppBaseActivity) getActivity()).getUserInfo();
            if (user != null) {
                // A bound user shows the merchant name; an unbound user gets an empty name but
                // still shows the phone number.
                if(user.getBindStatus()) {
                    String merchName = user.getMerchantName();

                    // The status is read from getApp().getUserInfo(), not from the local user. A
                    // null status throws inside the try, and the name is then left unchanged.
                    String merchStatus = getApp().getUserInfo().getMerchantStatus();
                    if (merchStatus.equals("1") || merchStatus.equals("2")) {
                        merchName += "";
                    } else if (merchStatus.equals("0") || merchStatus.equals("3")) {
                        merchName += "";
                    } else if (merchStatus.equals("5")) {
                        merchName += "";
                    }

                    textUserName.setText(merchName);
                } else {
                    textUserName.setText("");
                }

                textTel.setText(user.getTel());
            }
            else
            {
                // With no user, the phone field shows "-".
                textUserName.setText("");
                textTel.setText("-");
            }

            textVerion.setText("" + getApp().getVersionName());
        } catch (Exception e) {
        }


        // All icon glyphs are reassigned on every call, including the redraws triggered by handler
        // code 1.
        imgHead.setBackgroundDrawable(getHeadDrawable());
        iconWallet.setIcon(App.instance.getIcon("icon_user_wallet"));
        iconDetail.setIcon(App.instance.getIcon("icon_user_detail"));
        iconDiscount.setIcon(App.instance.getIcon("icon_wodefeilv"));
        iconMsg.setIcon(App.instance.getIcon("icon_user_msg"));

        iconDevBind.setIcon(App.instance.getIcon("icon_user_dev_bind"));
        iconDevSelect.setIcon(App.instance.getIcon("icon_user_dev_select"));
        iconSignin.setIcon(App.instance.getIcon("icon_user_dev_signin"));
        iconMainkey.setIcon(App.instance.getIcon("icon_user_dev_mainkey"));
        iconAccountSecurity.setIcon(App.instance
                .getIcon("icon_user_account_security"));
        iconContact.setIcon(App.instance.getIcon("icon_user_contact"));
        iconCheckUpgrade.setIcon(App.instance
                .getIcon("icon_user_check_upgrade"));
        iconLicense.setIcon(App.instance.getIcon("icon_user_license"));
        iconHelp.setIcon(App.instance.getIcon("icon_user_help"));
        iconSettings.setIcon(App.instance.getIcon("icon_user_settings"));



        iconzz.setIcon(App.instance.getIcon(""));
        iconrenzheng.setIcon(App.instance.getIcon("icon_karenzheng"));
        iconbbjj.setIcon(App.instance.getIcon(""));

        // The item list is rebuilt on every call. Low-rate organisations get one item (id 1,
        // pink); all others get two (id 0 skyblue, then id 1 pink). Each item uses a rect
        // TextDrawable with white text in the icon font.
        items = new ArrayList<>();
        Drawable item1 = null;
        Typeface typeFace = App.instance.getIconFontTypeFace();

        if(App.instance.isLowRateOrganId()) {
            item1 = TextDrawable
                    .builder()
                    .beginConfig()
                    .useFont(typeFace)
                    .textColor(Color.WHITE)
                    .endConfig()
                    .buildRect(
                            String.valueOf(new char[]{}), 0);
            items.add(new AmountInputActivity.CustomItem(1, item1, "", R.color.pink));
        }
        else
        {
            item1 = TextDrawable
                    .builder()
                    .beginConfig()
                    .useFont(typeFace)
                    .textColor(Color.WHITE)
                    .endConfig()
                    .buildRect(
                            String.valueOf(new char[]{}), 0);
            items.add(new AmountInputActivity.CustomItem(0, item1, "", R.color.skyblue));
            item1 = TextDrawable
                    .builder()
                    .beginConfig()
                    .useFont(typeFace)
                    .textColor(Color.WHITE)
                    .endConfig()
                    .buildRect(
                            String.valueOf(new char[]{}), 0);
            items.add(new AmountInputActivity.CustomItem(1, item1, "", R.color.pink));
        }


        // Turns items into parallel arrays: drawables, names, and a color pair per item, where
        // index 1 holds the resolved color resource and index 0 the pressed shade Util derives
        // from it.
        if (items != null) {
            Drawable[] subButtonDrawables;
            subButtonDrawables = new Drawable[items.size()];
            String[] names = new String[items.size()];
            int[][] colors = new int[items.size()][2];
            PlaceType placeType = PlaceType.HAM_1_1;
            if(App.instance.isLowRateOrganId()) {
                placeType = PlaceType.HAM_1_1;
            }
            else {
                placeType = PlaceType.HAM_1_1;
                // In the non-low-rate branch items always holds two entries, so placeType ends up
                // as HAM_2_1.
                if (items.size() == 2) {
                    placeType = PlaceType.HAM_2_1;
                } else if (items.size() == 2) {
                    placeType = PlaceType.HAM_3_1;
                } else {
                    placeType = PlaceType.HAM_4_1;
                }
            }
            for (int i = 0; i < items.size(); i++) {
                AmountInputActivity.CustomItem ci = items.get(i);
                subButtonDrawables[i] = ci.getDrawable();
                names[i] = ci.getName();
                colors[i][1] = getResources().getColor(ci.getColor());
                colors[i][0] = Util.getInstance().getPressedColor(colors[i][1]);
            }
        }

    }


    /**
     * Any running trade process is stopped first so the sign-in starts from a clean state.
     * "isShowSuccessMessage" is set to false so the transaction does not report success itself;
     * this method shows its own success dialog instead. A failed transaction does nothing here,
     * and exceptions are only printed.
     */
    public void signIn() {
        try {
            TradeProcess.instance.stop();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isShowSuccessMessage", false);
            TradeProcess.instance.start(SignInTrans.class, bundle, true,
                    new TransListener() {
                        @Override
                        public void onTransFailed() {
                        }

                        @Override
                        public void onTransSucceed() {
                            // The activity is captured once, and the dismiss thread reuses it so
                            // that both UI posts go to the same activity.
                            final Activity activity = getActivity();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The dialog is shown on the app's current activity, which may
                                    // differ from this fragment's host if the transaction opened
                                    // another screen.
                                    TradeProcessDialog.show(getApp()
                                                    .getCurrentActivity(),
                                            TradeProcessDialog.TradeStatus.TRADE_SUCCESS, "",
                                            false, false);
                                }
                            });
                            // The 2000 ms wait runs on its own thread so the UI thread is not
                            // blocked; if that thread is interrupted, the dialog is not dismissed.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(2000);
                                        activity.runOnUiThread(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        TradeProcessDialog
                                                                .dismissDialog();
                                                    }
                                                });
                                    } catch (InterruptedException e) {
                                    }
                                }
                            }).start();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same sequence as signIn but with MainKeyTrans; here exceptions from stop or start are
     * dropped without being printed.
     */
    public void mainKey() {
        try {
            TradeProcess.instance.stop();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isShowSuccessMessage", false);
            TradeProcess.instance.start(MainKeyTrans.class, bundle, true,
                    new TransListener() {
                        @Override
                        public void onTransFailed() {
                        }


                        @Override
                        public void onTransSucceed() {
                            final Activity activity = getActivity();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    TradeProcessDialog.show(getApp()
                                                    .getCurrentActivity(),
                                            TradeProcessDialog.TradeStatus.TRADE_SUCCESS, "",
                                            false, false);
                                }
                            });
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(2000);
                                        activity.runOnUiThread(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        TradeProcessDialog
                                                                .dismissDialog();
                                                    }
                                                });
                                    } catch (InterruptedException e) {
                                    }
                                }
                            }).start();
                        }
                    });
        } catch (Exception e) {
        }
    }


    /**
     * Menu items rebuilt by every initView call; null until the first call.
     */
    List<AmountInputActivity.CustomItem> items = null;


    /**
     * Puts each character on its own line: "abc" becomes "a\nb\nc". A newline is appended after
     * every character and the final one is cut off with substring. An empty source makes
     * substring(0, -1) throw StringIndexOutOfBoundsException, and a null source throws
     * NullPointerException.
     */
    public static String getMutliLineString(String source) {
        char[] ch = source.toCharArray();
        String str = "";
        for (char c : ch) {
            str += c;
            str += "\n";
        }
        str = str.substring(0, str.length() - 1);
        return str;
    }


    @ViewInject(R.id.layout_user_info)
    RelativeLayout layoutUserInfo;


    /**
     * Reads App.instance.userBean, not the activity's UserInfo that initView uses. User status "1"
     * with a non-null merchant status sets the merchant name; any other non-null user status
     * clears it; a null bean or null status leaves the text as it is.
     */
    private void refreshUserName() {
        UserBean userbean = App.instance.userBean;
        if (userbean != null) {
            String status = userbean.status;
            if (status!= null) {
                if (status.equals("1")) {
                    String merchStatus = userbean.merchantStatus;
                    if (merchStatus != null) {
                        String merchName = userbean.merchantName;
                        // Groups merchant statuses the same way initView does; the name is set
                        // whichever case matches, including "4" and unknown values.
                        switch (merchStatus) {
                            case "1":
                            case "2":
                                merchName += "";
                                break;
                            case "0":
                            case "3":
                                merchName += "";
                                break;
                            case "4":
                                break;
                            case "5":
                                merchName += "";
                                break;
                            default:
                                break;
                        }
                        textUserName.setText(merchName);
                    }
                } else {
                    textUserName.setText("");
                }
            }
        }
    }

    /**
     * Overwrites the phone text only when userBean and its tel are both non-null; otherwise the
     * old value stays.
     */
    private void refreshTel() {
        UserBean userbean = App.instance.userBean;
        if (userbean != null) {
            String tel = userbean.tel;
            if (tel!= null) {
               textTel.setText(tel);
            }
        }
    }

    /**
     * The worker thread only posts to the UI thread, so the unread count and all badge work run on
     * the main thread. If the fragment is detached, getActivity() is null and the resulting
     * exception is printed. Example: a count of 3 shows "3"; a count of 0 or less hides an
     * existing badge and creates none.
     */
    public void notificationUpdate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int count = Notification.getNotReadCount();
                            if (count > 0) {
                                // The badge and its click listener, which opens
                                // NotificationActivity, are created only once and then reused.
                                if (badgeViewForNotification == null) {
                                    badgeViewForNotification = new BadgeView(
                                            getActivity(), layoutMsg);
                                    badgeViewForNotification
                                            .setOnClickListener(new View.OnClickListener() {


                                                @Override
                                                public void onClick(View v) {
                                                    startActivity(NotificationActivity.class);
                                                }
                                            });
                                }
                                badgeViewForNotification.setText("" + count);
                                badgeViewForNotification.show();
                            } else {
                                if (badgeViewForNotification != null) {
                                    badgeViewForNotification.hide(false);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    @Override
    public void onFragmentInteraction() {
        refreshUserName();
        refreshTel();
    }


    /**
     * Shorthand with no extras.
     */
    public void startActivity(Class<?> activity) {
        startActivity(activity, null);
    }

    /**
     * Launches through the host activity rather than the fragment, so any result goes to the
     * activity. The bundle is copied into the intent's extras only when it is non-null, and the
     * host must be attached.
     */
    public void startActivity(Class<?> activity, Bundle bundle) {
        Activity act = getActivity();
        Intent intent = new Intent();
        intent.setClass(act, activity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        act.startActivity(intent);
    }
}
