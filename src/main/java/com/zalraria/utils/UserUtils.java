/*
 * Wraps the merchant app's user-related server calls. Each public method builds a form map whose
 * "cmd" entry names the operation and posts it with HttpUtils to one of the App's request URLs. It
 * then reads the success/message/data fields of the reply and reports through a small listener
 * interface declared beside it. Most calls run on a new Thread or an AsyncTask handed to the
 * activity, and many show a progress dialog that a finally block hides. Results also go into
 * shared App state: parseUserInfo turns the data object of login and getUserStatus into the stored
 * UserInfo, and merchant info, share content and the last login user are cached the same way.
 * Calls that send a merchant id read it from that stored UserInfo, and isBindStatus, isApproval
 * and checkControlFlag only read that object.
 */
package com.zalraria.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zalraria.App;
import com.zalraria.model.CardInfo;
import com.zalraria.model.MerchantInfo;
import com.zalraria.model.ShareContent;
import com.zalraria.model.TradeInfo;
import com.zalraria.model.UserInfo;
import com.zalraria.model.Wallet;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.module.global.http.GlobalJsonUtils;
import com.zalraria.ui.module.login.bean.UserBean;
import com.zalraria.ui.module.main.MainActivity;
import com.zalraria.utils.json.JsonUtil;
import com.zalraria.widget.logcollector.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Holds only static helpers and has no fields of its own; the state it touches lives on App, in
 * AuthoSharePreference and in Constants.
 */
public class UserUtils {

    /**
     * 解析获取用户信息json
     *
     * @param userMsg 要解析的json
     * @return 返回用户信息
     */
    static UserInfo parseUserInfo(JSONObject userMsg, boolean setLoginTimeStamp) {
        // Builds a fresh UserInfo on every call, so any field not read here starts at UserInfo's
        // own default rather than keeping a previous value; callers then replace the App's stored
        // object wholesale with the result.
        UserInfo userInfo = new UserInfo();
        // Wire keys and setter names differ in places: merchantId feeds the merchant number,
        // status feeds the binding status, and accNo, accName and branchName feed the settlement
        // card fields.
        userInfo.setMerchantName(JsonUtil.getJsonValue(userMsg, "merchantName"));// 商户名称
        userInfo.setMerchantNo(JsonUtil.getJsonValue(userMsg, "merchantId"));// 商户编号
        userInfo.setBindingStatus(JsonUtil.getJsonValue(userMsg, "status"));// 绑定状态
        userInfo.setMerchantStatus(JsonUtil.getJsonValue(userMsg, "merchantStatus"));// 商户注册状态
        userInfo.setD1Status(JsonUtil.getJsonValue(userMsg, "d1Status"));// D+1账户开通状态

        userInfo.setTel(JsonUtil.getJsonValue(userMsg, "tel"));
        userInfo.setSettleCardNo(JsonUtil.getJsonValue(userMsg, "accNo"));
        userInfo.setSettleAccName(JsonUtil.getJsonValue(userMsg, "accName"));

        userInfo.setSettleBranch(JsonUtil.getJsonValue(userMsg, "branchName"));
        userInfo.setMerchantRefuseInfo(JsonUtil.getJsonValue(userMsg, "refuseReason"));

        userInfo.setIdentityNo(JsonUtil.getJsonValue(userMsg, "identityNo"));

        userInfo.setParentOrganId(JsonUtil.getJsonValue(userMsg, "parentOrganId"));
        userInfo.setInviteCode(JsonUtil.getJsonValue(userMsg, "inviteCode"));

        userInfo.setInviterMerchantId(JsonUtil.getJsonValue(userMsg, "inviterMerchantId"));

        userInfo.setRegOrganId(JsonUtil.getJsonValue(userMsg, "regOrganId"));

        userInfo.setWithdrawLimit(JsonUtil.getJsonValue(userMsg, "withdrawLimit"));

        userInfo.setT0RefuseReason(JsonUtil.getJsonValue(userMsg, "t0RefuseReason"));

        userInfo.setCommissionType(JsonUtil.getJsonValue(userMsg, "commissionType"));
        userInfo.setCommissionD0Fee(JsonUtil.getJsonValue(userMsg, "commissionD0Fee"));
        userInfo.setSettleCycle(JsonUtil.getJsonValue(userMsg, "settleCycle"));
        userInfo.setAlipayRate(JsonUtil.getJsonValue(userMsg, "alipayRate"));
        userInfo.setAlipayD0Rate(JsonUtil.getJsonValue(userMsg, "alipayD0Rate"));
        userInfo.setAlipayD0Fee(JsonUtil.getJsonValue(userMsg, "alipayD0Fee"));
        userInfo.setWechatRate(JsonUtil.getJsonValue(userMsg, "wechatRate"));
        userInfo.setWechatD0Rate(JsonUtil.getJsonValue(userMsg, "wechatD0Rate"));
        userInfo.setWechatD0Fee(JsonUtil.getJsonValue(userMsg, "wechatD0Fee"));
        userInfo.setUnionpayRate(JsonUtil.getJsonValue(userMsg, "unionpayRate"));
        userInfo.setUnionpayD0Fee(JsonUtil.getJsonValue(userMsg, "unionpayD0Fee"));
        userInfo.setUnionpayD0Rate(JsonUtil.getJsonValue(userMsg, "unionpayD0Rate"));

        // These fields are assigned directly as public members rather than through setters; like
        // the setter values above, they stay as the strings JsonUtil.getJsonValue returns.
        userInfo.commissionRate = JsonUtil.getJsonValue(userMsg, "commissionRate");
        userInfo.isActive = JsonUtil.getJsonValue(userMsg, "isActive");
        userInfo.isDepositDevice = JsonUtil.getJsonValue(userMsg, "isDepositDevice");
        userInfo.isOnlineVip = JsonUtil.getJsonValue(userMsg, "isOnlineVip");
        userInfo.isPosVip = JsonUtil.getJsonValue(userMsg, "isPosVip");
        userInfo.posRemainderDays = JsonUtil.getJsonValue(userMsg, "posRemainderDays");
        userInfo.onlineRemainderDays = JsonUtil.getJsonValue(userMsg, "onlineRemainderDays");

        // directMode, headImgUrl, isSetPayPwd, olPayType and merchantT0Status are each read inside
        // their own try, so an exception for one of them affects only that field and the rest of
        // the parse continues.
        try {
            userInfo.setDirectMode(JsonUtil.getJsonValue(userMsg, "directMode"));
        } catch (Exception e) {

        }
        try {
            userInfo.setHeadImgUrl(JsonUtil.getJsonValue(userMsg, "headImgUrl"));
        } catch (Exception e) {

        }

        // controlBitmap is the string that checkControlFlag later indexes one character at a time.
        userInfo.setControlBitmap(JsonUtil.getJsonValue(userMsg, "controlBitmap"));

        // login passes true and refreshUserStatus passes false, so a status refresh never reads
        // loginTimeStamp into the new object.
        if (setLoginTimeStamp) {
            userInfo.setLoginTimeStamp(JsonUtil.getJsonLongValue(userMsg, "loginTimeStamp"));
        }

        String isOpenQuickPay = JsonUtil.getJsonValue(userMsg, "isOpenQuickPay");
        // Any value other than null or "0" counts as enabled: "1" or "2" give true, while "0" or
        // null give false.
        userInfo.setOpenQuickPay(!(isOpenQuickPay == null || isOpenQuickPay.equals("0")));

        // Global side effect: every parse, whether from login or from a status refresh, overwrites
        // Constants.CLIENT_ID with the phone number just read.
        Constants.CLIENT_ID = userInfo.getTel();

        try {
            String isSetPayPwd = JsonUtil.getJsonValue(userMsg, "isSetPayPwd");
            // Stricter than the quick-pay check above: only the exact string "1" yields true, and
            // null, "0" or any other value yield false.
            userInfo.setSetPayPwd((isSetPayPwd != null && isSetPayPwd.equals("1")));
        } catch (Exception e) {

        }

        try {
            userInfo.setOlPayType(JsonUtil.getJsonValue(userMsg, "olPayType"));
        } catch (Exception e) {
            // Unlike the other guarded reads, an exception here stores a fallback of "0" instead
            // of leaving the field at its default.
            userInfo.setOlPayType("0");
        }

        try {
            userInfo.setMerchantT0Status(JsonUtil.getJsonValue(userMsg, "merchantT0Status"));
        } catch (Exception e) {

        }

        return userInfo;
    }

    /**
     * 获取用户信息
     *
     * @param mContext 执行对象环境
     * @return 返回用户信息
     */
    public static UserInfo getUserInfo(Context mContext) {
        // Casts the application context to App, so mContext must belong to this application.
        // Returns whatever UserInfo the App currently holds, which login and refreshUserStatus
        // replace.
        return ((App) mContext.getApplicationContext()).getUserInfo();
    }

    /**
     * 登录监听器
     */

    public interface LoginListener {
        /**
         * Called from the background login thread, not the UI thread. message is either one of the
         * fixed texts below or the server's message field.
         */
        public void finish(boolean success, String message);
    }

    public static void login(final AppBaseActivity context, final String tel,
                             final String password, final String isSms, final boolean isEncryptPwd,
                             final LoginListener listener) {
        // The dialog is shown on the caller's thread before the worker starts and is hidden by the
        // worker's finally block.
        DialogUtils.showProgressDialog(context, "正在登录，请稍后...");
        // isSms must be non-null, because equals is called on the caller's thread before any work
        // starts. "0" marks a password login and also clears the stored SMS flag. Any other value
        // only clears the password-login flag and leaves the SMS flag as it was.
        if (isSms.equals("0")) {
            AuthoSharePreference.putisLoginByNumandPsw(context, true);
            AuthoSharePreference.putisSms(context, false);
        } else {
            AuthoSharePreference.putisLoginByNumandPsw(context, false);
        }
        // The request runs on a new thread, and every listener call below happens on that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String pwd;
                    // When isEncryptPwd is true, password is taken as already encrypted, which is
                    // the form setLastLoginPassword saves further down. When it is false, the
                    // password is encrypted together with the phone number through
                    // PayUtils.encryptPwd.
                    if (!isEncryptPwd) {
                        pwd = PayUtils.encryptPwd(tel, password);
                    } else {
                        pwd = password;
                    }
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("cmd", "login");
                    params.put("tel", tel);
                    params.put("password", pwd);
                    params.put("isSMS", isSms);
                    // clientId comes from App, while Constants.CLIENT_ID is later set to the phone
                    // number by parseUserInfo; the two are separate values.
                    params.put("clientId", App.instance.getClientId());
                    // The token and the cookie list are reset before the post, so those of a
                    // previous session are gone before this login is sent.
                    App.instance.appToken = null;
                    App.instance.cookieList.clear();
                    String reponseStr = HttpUtils.httpPost(App.instance.getRequestUrl().webappUrl(),
                            params);
                    // A null or empty body is reported as a network failure. A body that fails to
                    // parse, or that lacks success, data or message where they are read, ends in
                    // the catch with the malformed-response text.
                    if (reponseStr != null && !reponseStr.equals("")) {
                        try {
                            // userBean is parsed and stored before success is checked, so a
                            // rejected login still replaces App.userBean with whatever
                            // GlobalJsonUtils returns for this response.
                            UserBean userBean = GlobalJsonUtils.parseObjectByResult(reponseStr, UserBean.class);
                            App.instance.userBean = userBean;
                            JSONObject jsonObject = new JSONObject(reponseStr);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                // true makes the parse also copy loginTimeStamp, which later
                                // status refreshes skip.
                                final UserInfo userInfo = parseUserInfo(dataObject, true);
                                try {
                                    // For an SMS login, the data object's quickLoginToken is saved
                                    // to preferences. An exception there is printed and does not
                                    // fail the login.
                                    if (isSms.equals("1")) {
                                        String quickLoginToken = JsonUtil.getJsonValue(dataObject,
                                                "quickLoginToken");
                                        AuthoSharePreference.putQuickLoginToken(context, quickLoginToken);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Switching accounts clears the lock pattern: with a last user of
                                // "A" and tel "B", the flag becomes false and the pattern null.
                                // The same number, or no previous user at all, keeps both.
                                if (App.instance.getLastLoginUser() != null) {
                                    if (!App.instance.getLastLoginUser().equals(tel)) {
                                        App.instance.setLockPatternFlag(false);
                                        App.instance.setLockPattern(null);
                                    }
                                }
                                // Both values are set before saveExtraConfig runs, so that call
                                // sees the new user, the encrypted password and any lock-pattern
                                // reset. The stored password is pwd, the encrypted form.
                                App.instance.setLastLoginUser(tel);
                                App.instance.setLastLoginPassword(pwd);

                                App.instance.saveExtraConfig();

                                // Replaces the App's stored UserInfo. Every later call that reads
                                // a merchant id picks up the new object from here on.
                                context.getApp().setUserInfo(userInfo);

                                // The listener runs on this background thread before the push
                                // alias is registered. The progress dialog is hidden only after it
                                // returns, in the finally block.
                                listener.finish(true, "登录成功");

                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // JPushInterface.setAlias is called on the UI thread with
                                        // the phone number as the alias. Its callback only logs
                                        // the result and changes no state.
                                        JPushInterface.setAlias(context, tel, new TagAliasCallback() {
                                            @Override
                                            public void gotResult(int code, String alias, Set<String> tags) {
                                                String logs;
                                                // Code 0 is success, 6002 is the timeout case that
                                                // the log text describes, and any other code is
                                                // logged with its number. No branch retries.
                                                switch (code) {
                                                    case 0:
                                                        logs = "Set  alias success";
                                                        Log.i("jpush", code + "------------------------->" + logs);
                                                        break;

                                                    case 6002:
                                                        logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                                                        Log.i("jpush", code + "------------------------->" + logs);
                                                        break;

                                                    default:
                                                        logs = "Failed with errorCode = " + code;
                                                        Log.i("jpush", code + "------------------------->" + logs);
                                                }

                                            }
                                        });
                                    }
                                });
                            } else {
                                // On a rejected login, the server's message text goes straight to
                                // the listener; a missing message throws into the catch below.
                                String errorMsg = jsonObject.getString("message");
                                listener.finish(false, errorMsg);
                            }
                        } catch (Exception e) {
                            listener.finish(false, "登录失败，返回的信息有误!");
                        }
                    } else {
                        listener.finish(false, "请求失败，请检测网络");
                    }
                } finally {
                    // The finally runs on every path, including an exception thrown before the
                    // request, so the dialog shown at the start is always asked to close.
                    DialogUtils.hideProgressDialog(context);
                }
            }
        }).start();
    }

    /**
     * 更新状态监听器
     */
    public interface RefreshUserStatusListener {
        /**
         * success is false for an empty response, a parse error or a rejected request alike; the
         * listener cannot tell which.
         */
        public void finish(boolean success);
    }

    /**
     * No progress dialog is shown. The listener may be null, and when it is given it is called
     * from the background thread.
     */
    public static void refreshUserStatus(final AppBaseActivity activity,
                                         final RefreshUserStatusListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("cmd", "getUserStatus");
                // If the stored SMS flag is set, the phone number comes from preferences.
                // Otherwise it comes from the current UserInfo, which must then already exist.
                if (AuthoSharePreference.getisSms(activity)) {
                    params.put("tel", AuthoSharePreference.getTel(activity));
                } else {
                    params.put("tel", activity.getUserInfo().getTel());
                }
                String reponseStr = HttpUtils.httpPost(App.instance.getRequestUrl().webappUrl(),
                        params);
                if (reponseStr != null && !reponseStr.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(reponseStr);
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            // Unlike login, userBean is replaced here only after success is true.
                            UserBean userBean = GlobalJsonUtils.parseObjectByResult(reponseStr, UserBean.class);
                            App.instance.userBean = userBean;
                            // refreshAllFragment is posted to the main activity's UI thread rather
                            // than run here, and only when a main activity is registered on App.
                            final MainActivity mainActivity = App.instance.getMainActivity();
                            if (mainActivity != null) {
                                mainActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mainActivity.refreshAllFragment();
                                    }
                                });
                            }
                            // The data object is fed to the same parseUserInfo that login uses, so
                            // both replies fill UserInfo from the same keys.
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            // false leaves loginTimeStamp unread. The new object replaces the
                            // stored one entirely instead of merging into it.
                            UserInfo userInfo = parseUserInfo(dataObject, false);
                            activity.getApp().setUserInfo(userInfo);
                            // The main activity's refreshUserInfo is called after setUserInfo, and
                            // is skipped when the App has no main activity.
                            MainActivity currentMain = activity.getApp().getMainActivity();
                            if (currentMain != null) {
                                currentMain.refreshUserInfo();
                            }
                            // A null listener simply gets no callback on any path.
                            if (listener != null) {
                                listener.finish(true);
                            }
                        } else {
                            if (listener != null) {
                                listener.finish(false);
                            }
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.finish(false);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.finish(false);
                    }
                }
            }
        }).start();
    }

    /**
     * 获取商户信息监听器
     */
    public interface GetMerchantInfoListener {
        /**
         * merchantInfo is null on every failure path and non-null only alongside success true.
         */
        public void finish(boolean success, MerchantInfo merchantInfo);
    }

    /**
     * Reads the merchant number from the current UserInfo on the worker thread. The outer catch
     * only covers failure to create or start the thread.
     */
    public static void getMerchantInfo(final AppBaseActivity context,
                                       final GetMerchantInfoListener listener) {
        DialogUtils.showProgressDialog(context, "正在获取商户信息，请稍后...");
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("cmd", "getMerchantInfo");
                        // The key sent here is merchantNo, while the other calls send the same
                        // value under merchantId.
                        params.put("merchantNo", context.getUserInfo().getMerchantNo());
                        String reponseStr = HttpUtils.httpPost(App.instance.getRequestUrl()
                                .webappUrl(), params);
                        if (reponseStr != null && !reponseStr.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(reponseStr);
                                boolean success = jsonObject.getBoolean("success");
                                // message is required even on success: JSONObject.getString throws
                                // when it is absent, which routes the reply to the failure
                                // callback.
                                String message = jsonObject.getString("message");
                                if (success) {
                                    JSONObject dataObject = jsonObject.getJSONObject("data");
                                    // Each response key is copied into a MerchantInfo field, and
                                    // several names differ: for example cityCode comes from city,
                                    // bankBranchCode from branchCode and bankCityCode from
                                    // bankCity.
                                    MerchantInfo merchantInfo = new MerchantInfo();
                                    merchantInfo.merchantName = JsonUtil.getJsonValue(dataObject,
                                            "merchantName");
                                    merchantInfo.organId = JsonUtil.getJsonValue(dataObject,
                                            "organId");
                                    merchantInfo.userName = JsonUtil.getJsonValue(dataObject,
                                            "accName");
                                    merchantInfo.IdNo = JsonUtil.getJsonValue(dataObject,
                                            "identityNo");
                                    merchantInfo.bankCode = JsonUtil.getJsonValue(dataObject,
                                            "bankName");
                                    merchantInfo.accNo = JsonUtil.getJsonValue(dataObject,
                                            "accNo");
                                    merchantInfo.accName = JsonUtil.getJsonValue(dataObject,
                                            "accName");
                                    merchantInfo.address = JsonUtil.getJsonValue(dataObject,
                                            "address");
                                    merchantInfo.cityCode = JsonUtil.getJsonValue(dataObject,
                                            "city");
                                    merchantInfo.tel = JsonUtil.getJsonValue(dataObject, "tel");
                                    merchantInfo.bankCityCode = JsonUtil.getJsonValue(dataObject,
                                            "bankCity");
                                    merchantInfo.bankBranchCode = JsonUtil.getJsonValue(
                                            dataObject, "branchCode");
                                    merchantInfo.bankBranch = JsonUtil.getJsonValue(dataObject,
                                            "branchName");
                                    merchantInfo.creditCardNo = JsonUtil.getJsonValue(dataObject,
                                            "creditCardNo");
                                    merchantInfo.creditCardReservedTel = JsonUtil.getJsonValue(
                                            dataObject, "creditCardReservedTel");
                                    merchantInfo.resType01Url = JsonUtil.getJsonValue(dataObject,
                                            "resType01Url");
                                    merchantInfo.resType02Url = JsonUtil.getJsonValue(dataObject,
                                            "resType02Url");
                                    merchantInfo.resType03Url = JsonUtil.getJsonValue(dataObject,
                                            "resType03Url");
                                    merchantInfo.resType04Url = JsonUtil.getJsonValue(dataObject,
                                            "resType04Url");

                                    // resType13Url is read in its own try, so an exception here
                                    // still lets the info be cached and returned.
                                    try {
                                        merchantInfo.resType13Url = JsonUtil
                                                .getJsonValue(dataObject, "resType13Url");
                                    } catch (Exception e) {

                                    }

                                    // Cached on the App before the listener runs, so the cached
                                    // copy is already in place when the listener is called.
                                    context.getApp().setMerchantInfo(merchantInfo);
                                    if (listener != null) {
                                        listener.finish(true, merchantInfo);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.finish(false, null);
                                    }
                                }
                            } catch (Exception e) {
                                if (listener != null) {
                                    listener.finish(false, null);
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.finish(false, null);
                            }
                        }
                    } finally {
                        // Runs whether the request succeeded, failed or threw, closing the dialog
                        // opened before the thread started.
                        DialogUtils.hideProgressDialog(context);
                    }
                }
            }).start();
        } catch (Exception e) {
            // Reached only if the thread cannot be created or started; failures inside run are
            // handled there.
            if (listener != null) {
                listener.finish(false, null);
            }
        }
    }

    /**
     * 获取上次交易信息监听器
     */
    public interface GetLastTransDetailListener {
        /**
         * tradeInfo is null both on failure and when the server reports success with no data; only
         * the success flag tells these apart.
         */
        public void finish(boolean success, TradeInfo tradeInfo);
    }

    /**
     * Blocking variant: posts on the caller's thread and returns null for an empty response, a
     * rejected request, a null data field or any parse error.
     */
    public static TradeInfo getLastTransDetail(AppBaseActivity context) {
        TradeInfo tradeInfo = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("cmd", "getLastTransDetail");
        // The merchant id comes from the stored UserInfo, read on the caller's thread before the
        // request.
        params.put("merchantId", context.getUserInfo().getMerchantNo());

        String reponseStr = HttpUtils
                .httpPost(App.instance.getRequestUrl().webappUrl(), params);
        if (reponseStr != null && !reponseStr.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(reponseStr);
                boolean success = jsonObject.getBoolean("success");
                String message = jsonObject.getString("message");
                // Success with a null data field is treated like failure here, whereas the
                // listener variant reports it as success with no trade.
                if (success && !jsonObject.isNull("data")) {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    TradeInfo info = new TradeInfo();
                    // The unit 元 is appended to the raw amount string, so "12.50" becomes
                    // "12.50元". Java string concatenation would turn a null amount into "null元".
                    info.amount = JsonUtil.getJsonValue(dataObject, "amount")
                            + "元";
                    info.appFlowNo = JsonUtil.getJsonValue(dataObject, "appFlowNo");
                    info.refNo = JsonUtil.getJsonValue(dataObject, "refNo");
                    // The card number is masked by PayUtils.formatMaskCardNo before it is stored
                    // on the trade.
                    info.cardNo = PayUtils.formatMaskCardNo(JsonUtil
                            .getJsonValue(dataObject, "cardNo"));
                    // chType is fixed to "0" for every trade parsed here, whatever the response
                    // says.
                    info.chType = "0";
                    info.dateTime = JsonUtil.getJsonValue(dataObject, "dateTime");
                    info.merchantName = JsonUtil.getJsonValue(dataObject,
                            "merchantName");
                    info.statusText = JsonUtil
                            .getJsonValue(dataObject, "statusText");
                    // sign is read as a boolean through getJsonBooleanValue, while the other
                    // fields stay strings.
                    info.isSign = JsonUtil.getJsonBooleanValue(dataObject, "sign");
                    tradeInfo = info;
                }
            } catch (Exception e) {

            }
        }
        // Still null unless every step above succeeded, because the swallowed catch leaves it
        // untouched.
        return tradeInfo;
    }

    /**
     * Listener variant of the call above. It runs on a new thread, shows a dialog, and adds
     * canWithdraw based on payTypeIntValue.
     */
    public static void getLastTransDetail(final AppBaseActivity context, final int payTypeIntValue,
                                          final GetLastTransDetailListener listener) {
        DialogUtils.showProgressDialog(context, "正在获取交易信息，请稍后...");
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("cmd", "getLastTransDetail");
                        params.put("merchantId", context.getUserInfo().getMerchantNo());

                        String reponseStr = HttpUtils.httpPost(App.instance.getRequestUrl()
                                .webappUrl(), params);
                        if (reponseStr != null && !reponseStr.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(reponseStr);
                                boolean success = jsonObject.getBoolean("success");
                                // message is required even though it is not passed on: getString
                                // throws when it is missing, which reports (false, null).
                                String message = jsonObject.getString("message");
                                if (success) {
                                    // Success with a null data field reports (true, null), meaning
                                    // no last trade, as opposed to (false, null) for a failure.
                                    if (jsonObject.isNull("data")) {
                                        if (listener != null) {
                                            listener.finish(true, null);
                                        }
                                    } else {
                                        JSONObject dataObject = jsonObject.getJSONObject("data");
                                        TradeInfo tradeInfo = new TradeInfo();
                                        tradeInfo.amount = JsonUtil.getJsonValue(dataObject,
                                                "amount") + "元";
                                        tradeInfo.appFlowNo = JsonUtil.getJsonValue(dataObject,
                                                "appFlowNo");
                                        tradeInfo.refNo = JsonUtil.getJsonValue(dataObject,
                                                "refNo");
                                        tradeInfo.cardNo = PayUtils.formatMaskCardNo(JsonUtil
                                                .getJsonValue(dataObject, "cardNo"));
                                        tradeInfo.chType = "0";
                                        tradeInfo.dateTime = JsonUtil.getJsonValue(dataObject,
                                                "dateTime");
                                        tradeInfo.merchantName = JsonUtil.getJsonValue(
                                                dataObject, "merchantName");
                                        tradeInfo.statusText = JsonUtil.getJsonValue(dataObject,
                                                "statusText");
                                        tradeInfo.isSign = JsonUtil.getJsonBooleanValue(dataObject, "sign");

                                        // Only payTypeIntValue 3 disables withdrawal; any other
                                        // value, such as 1 or 2, sets canWithdraw to true. The
                                        // blocking variant never sets this field.
                                        if (payTypeIntValue == 3) {
                                            tradeInfo.canWithdraw = false;
                                        } else {
                                            tradeInfo.canWithdraw = true;
                                        }

                                        if (listener != null) {
                                            listener.finish(true, tradeInfo);
                                        }
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.finish(false, null);
                                    }
                                }
                            } catch (Exception e) {
                                if (listener != null) {
                                    listener.finish(false, null);
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.finish(false, null);
                            }
                        }
                    } finally {
                        // Hides the dialog on every outcome of the worker, including an exception
                        // thrown before the request.
                        DialogUtils.hideProgressDialog(context);
                    }
                }
            }).start();
        } catch (Exception e) {
            // Reached only when the thread cannot be created or started.
            if (listener != null) {
                listener.finish(false, null);
            }
        }
    }

    /**
     * errorCode carries the server's status field, or -1 when there was no response or it could
     * not be parsed. errorMessage is the server message for both success and rejection.
     */
    public interface CheckCreditCard {

        public void finish(boolean credit, String errorMessage, int errorCode);
    }

    /**
     * Posts to the quick-pay URL rather than the web-app URL that most calls here use.
     */
    public static void checkCreditCard(final String acctNo, final String cardType,
                                       final AppBaseActivity context, final CheckCreditCard listener) {
        DialogUtils.showProgressDialog(context, "正在检测信用卡，请稍后...");
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("cmd", "checkCreditCard");
                        // The card number and card type go out exactly as given, next to the
                        // merchant id from the stored UserInfo.
                        params.put("acctNo", acctNo);
                        params.put("cardType", cardType);
                        params.put("merchantId", context.getUserInfo().getMerchantNo());

                        String reponseStr = HttpUtils.httpPost(App.instance.getRequestUrl()
                                        .quickpayUrl(), params
                        );
                        if (reponseStr != null && !reponseStr.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(reponseStr);
                                boolean success = jsonObject.getBoolean("success");
                                String errorMessage = jsonObject.getString("message");
                                // status is required: a reply without it throws and reports
                                // (false, null, -1), even when success is true.
                                int status = jsonObject.getInt("status");
                                if (success) {
                                    if (listener != null) {
                                        listener.finish(true, errorMessage, status);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.finish(false, errorMessage, status);
                                    }
                                }
                            } catch (Exception e) {
                                if (listener != null) {
                                    listener.finish(false, null, -1);
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.finish(false, null, -1);
                            }
                        }
                    } finally {
                        DialogUtils.hideProgressDialog(context);
                    }
                }
            }).start();
        } catch (Exception e) {
            if (listener != null) {
                listener.finish(false, null, -1);
            }
        }

    }

    /**
     * shareContent is null on every failure path.
     */
    public interface GetShareContentListener {
        public void finish(boolean success, ShareContent shareContent);
    }

    /**
     * No progress dialog is shown. The listener is optional and is called from the background
     * thread after the content is cached on App.
     */
    public static void getShareContent(final AppBaseActivity context,
                                       final GetShareContentListener listener) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> params = new HashMap<String, String>();
                    // Only cmd is sent; this request carries nothing from UserInfo.
                    params.put("cmd", "getShareContent");

                    String reponseStr = HttpUtils.httpPost(App.instance.getRequestUrl()
                            .webappUrl(), params);
                    if (reponseStr != null && !reponseStr.equals("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(reponseStr);
                            boolean success = jsonObject.getBoolean("success");
                            String message = jsonObject.getString("message");
                            if (success) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                ShareContent shareContent = new ShareContent();
                                shareContent.setTitle(JsonUtil.getJsonValue(dataObject, "title"));
                                shareContent.setContent(JsonUtil.getJsonValue(dataObject,
                                        "content"));
                                shareContent.setImageUrl(JsonUtil.getJsonValue(dataObject,
                                        "imageUrl"));
                                // Cached on the App before the listener is told, so the listener
                                // can rely on the cached copy.
                                context.getApp().setShareContent(shareContent);
                                if (listener != null) {
                                    listener.finish(true, shareContent);
                                }
                            } else {
                                if (listener != null) {
                                    listener.finish(false, null);
                                }
                            }
                        } catch (Exception e) {
                            if (listener != null) {
                                listener.finish(false, null);
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.finish(false, null);
                        }
                    }
                }
            }).start();
        } catch (Exception e) {
            if (listener != null) {
                listener.finish(false, null);
            }
        }
    }

    /**
     * wallet is null on every failure path.
     */
    public interface GetWalletListener {
        public void finish(boolean success, Wallet wallet);
    }

    /**
     * Runs the request in an AsyncTask handed to activity.putAsyncTask. Unlike the thread-based
     * calls, it delivers each result on the UI thread through runOnUiThread. The listener is
     * called without a null check, so it must be given.
     */
    public static void getWalletInfo(final AppBaseActivity activity, final GetWalletListener listener) {
        DialogUtils.showProgressDialog(activity, "正在获取钱包信息，请稍后...");
        activity.putAsyncTask(new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    Map<String, String> paramsMap = new HashMap<String, String>();
                    paramsMap.put("cmd", "getWallet");
                    // The merchant id is read inside doInBackground, so it comes from the UserInfo
                    // stored when the task runs, not when it was queued.
                    paramsMap.put("merchantId", activity.getApp().getUserInfo().getMerchantNo());
                    try {
                        String reponseStr = HttpUtils.httpPost(App.instance.getRequestUrl().webappUrl(), paramsMap);
                        if (reponseStr != null && !reponseStr.equals("")) {
                            JSONObject jsonObject = new JSONObject(reponseStr);
                            boolean success = jsonObject.getBoolean("success");
                            String message = jsonObject.getString("message");
                            if (success) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                // The whole data object is mapped onto Wallet by JsonUtil.fromJson
                                // instead of field by field as in the other calls.
                                final Wallet wallet = JsonUtil.fromJson(dataObject, Wallet.class);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.finish(true, wallet);
                                    }
                                });
                                // Returning here skips the fallback failure post further down,
                                // while the finally still hides the dialog.
                                return true;
                            } else {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.finish(false, null);
                                    }
                                });
                                return false;
                            }
                        }
                    } catch (Exception e) {

                    }
                    // Reached when the body is empty or when anything above threw, so each of
                    // those outcomes ends in one (false, null) callback.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.finish(false, null);
                        }
                    });
                } finally {
                    // Hides the dialog on every path out of doInBackground, including the early
                    // returns.
                    DialogUtils.hideProgressDialog(activity);
                }
                // This Boolean is only the task's own result; the listener has already been posted
                // by this point.
                return false;
            }
        });
    }

    /**
     * index is zero-based into the stored controlBitmap string: for "0110", indexes 1 and 2 give
     * true and indexes 0 and 3 give false. Any character other than '1' counts as off. A null
     * bitmap, or an index at or past its length, throws instead of returning false.
     */
    public static boolean checkControlFlag(Context mContext, int index) {
        UserInfo userInfo = getUserInfo(mContext);
        String customerControlBitmap = userInfo.getControlBitmap();
        if (customerControlBitmap.charAt(index) == '1') {
            return true;
        }
        return false;
    }

    public interface OpenD1Listener {
        /**
         * message is the server's text on both success and rejection, and null when the response
         * was empty or unparsable.
         */
        public void finish(boolean success, String message);
    }

    /**
     * Same thread, dialog and listener pattern as getMerchantInfo, sending cmd openD1 with the
     * stored merchant id.
     */
    public static void openD1(final AppBaseActivity context, final OpenD1Listener listener) {
        DialogUtils.showProgressDialog(context, "正在开通D+1，请稍后...");
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("cmd", "openD1");
                        params.put("merchantId", context.getUserInfo().getMerchantNo());

                        String reponseStr = HttpUtils.httpPost(App.instance.getRequestUrl()
                                .webappUrl(), params);
                        if (reponseStr != null && !reponseStr.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(reponseStr);
                                boolean success = jsonObject.getBoolean("success");
                                // A missing message throws into the catch, so the listener then
                                // gets (false, null) whatever success said.
                                String message = jsonObject.getString("message");
                                if (success) {
                                    if (listener != null) {
                                        listener.finish(true, message);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.finish(false, message);
                                    }
                                }
                            } catch (Exception e) {
                                if (listener != null) {
                                    listener.finish(false, null);
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.finish(false, null);
                            }
                        }
                    } finally {
                        DialogUtils.hideProgressDialog(context);
                    }
                }
            }).start();
        } catch (Exception e) {
            // Reached only when the thread cannot be created or started.
            if (listener != null) {
                listener.finish(false, null);
            }
        }
    }

    public static boolean isBindStatus(Context mContext) {
        // Delegates to the stored UserInfo's getBindStatus without any network call.
        return getUserInfo(mContext).getBindStatus();
    }

    public static boolean isApproval(Context mContext) {
        // Returns true only when the user is bound and merchantStatus is exactly "4". An unbound
        // user, any other status, or any exception such as a missing UserInfo yields false.
        boolean result = false;
        try {
            // merchantStatus is fetched before the bind check, so a missing UserInfo throws here
            // into the catch and the result stays false.
            String merchantStatus = getUserInfo(mContext).getMerchantStatus();
            if (isBindStatus(mContext)) {
                if (merchantStatus != null && merchantStatus.equals("4")) {
                    result = true;
                } else {
                    result = false;
                }
            }
        } catch (Exception e) {

        }
        return result;
    }

    public interface CheckUserStatusListener {
        /**
         * bindStatus true comes with the stored merchantStatus, and bindStatus false always comes
         * with an empty string.
         */
        public void finish(boolean bindStatus, String merchantStatus);
    }

    /**
     * Uses refreshUserStatus to fetch fresh status, but only for users that isApproval does not
     * already accept.
     */
    public static void checkUserStatus(final AppBaseActivity context,
                                       final CheckUserStatusListener listener) {
        // When isApproval already holds, nothing is requested and the listener is never called, so
        // callers must not wait on a callback in that case.
        if (!isApproval(context)) {
            refreshUserStatus(context,
                    new RefreshUserStatusListener() {
                        @Override
                        public void finish(boolean success) {
                            UserInfo userInfo = context.getUserInfo();
                            if (userInfo.getBindStatus()) {
                                String merchantStatus = context.getUserInfo()
                                        .getMerchantStatus();
                                if (listener != null) {
                                    listener.finish(true, merchantStatus);
                                }
                            } else {
                                if (listener != null) {
                                    listener.finish(userInfo.getBindStatus(),
                                            "");
                                }
                            }

                        }
                    });
        }
    }

    public interface GetOLAccountInfoListener {
        /**
         * cList is null on every failure path.
         */
        public void finish(boolean success, List<CardInfo> cList);
    }

    /**
     * Same AsyncTask pattern as getWalletInfo, but it posts to the online URL with cmd
     * getOlAccountInfo. Every callback goes through runOnUiThread.
     */
    public static void getOLAccountInfo(final AppBaseActivity activity, final GetOLAccountInfoListener listener) {
        DialogUtils.showProgressDialog(activity, "正在获取账号信息，请稍后...");
        activity.putAsyncTask(new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    Map<String, String> paramsMap = new HashMap<String, String>();
                    paramsMap.put("cmd", "getOlAccountInfo");
                    // The merchant id is read when the task runs, from the App's stored UserInfo.
                    paramsMap.put("merchantId", activity.getApp().getUserInfo()
                            .getMerchantNo());
                    try {
                        String reponseStr = HttpUtils.httpPost(
                                App.instance.getRequestUrl().onlineUrl(), paramsMap);
                        if (reponseStr != null && !reponseStr.equals("")) {
                            JSONObject jsonObject = new JSONObject(reponseStr);
                            boolean success = jsonObject.getBoolean("success");
                            String message = jsonObject.getString("message");
                            if (success) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                final List<CardInfo> cList = new ArrayList<CardInfo>();
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.finish(true, cList);
                                    }
                                });
                                // Returning here skips the fallback failure post below; the
                                // finally still hides the dialog.
                                return true;
                            } else {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.finish(false, null);
                                    }
                                });
                                return false;
                            }
                        }
                    } catch (Exception e) {

                    }
                    // Reached for an empty body or any exception above, giving one (false, null)
                    // callback on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.finish(false, null);
                        }
                    });
                } finally {
                    DialogUtils.hideProgressDialog(activity);
                }
                return false;
            }
        });
    }

    /**
     * Sends cmd readMsg with the message id and the stored merchant id. No dialog is shown, and
     * the listener gets the server's success flag on the background thread.
     */
    public static void readMsg(final AppBaseActivity context, final String id, final RefreshUserStatusListener listener)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("cmd", "readMsg");
                params.put("merchantId", context.getUserInfo().getMerchantNo());
                params.put("msgId", id);
                String reponseStr = HttpUtils.httpPost(App.instance.getRequestUrl().webappUrl(),
                        params);
                if (reponseStr != null && !reponseStr.equals(""))
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(reponseStr);
                        boolean success = jsonObject.getBoolean("success");
                        listener.finish(success);
                    } catch (Exception e)
                    {
                        if (listener != null)
                        {
                            listener.finish(false);
                        }
                    }
                } else
                {
                    if (listener != null)
                    {
                        listener.finish(false);
                    }
                }
            }
        }).start();
    }

    /**
     * headPic is a local file path that HttpUtils.post sends as a file under the key headPic. The
     * same path is handed back to the listener on every outcome, so the caller can match the
     * result to its image.
     */
    public static void uploadHeadImg(final String headPic, final AppBaseActivity context, final UpdateHead listener)
    {
        DialogUtils.showProgressDialog(context, "正在上传头像，请稍后...");
        try
        {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                    Map<String, File> files = new HashMap<String, File>();
                    files.put("headPic", new File(headPic));
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("cmd", "uploadHeadImg");
                    params.put("merchantId", context.getUserInfo().getMerchantNo());
                    String reponseStr = HttpUtils.post(App.instance.getRequestUrl().webappUrl(), params, files);

                    // The raw response, even when null, is printed to standard output on every
                    // attempt.
                    System.out.println("上传头像:" + reponseStr);
                    if (reponseStr != null && !reponseStr.equals(""))
                    {
                        try
                        {
                            JSONObject jsonObject = new JSONObject(reponseStr);
                            boolean success = jsonObject.getBoolean("success");
                            // message is required: a reply without it throws and reports (false,
                            // null, headPic).
                            String message = jsonObject.getString("message");
                            if (success) {
                                if (listener != null)
                                {
                                    listener.finish(true, message, headPic);
                                }
                            } else
                            {
                                if (listener != null)
                                {
                                    listener.finish(false, message, headPic);
                                }
                            }
                        } catch (Exception e)
                        {
                            if (listener != null)
                            {
                                listener.finish(false, null, headPic);
                            }
                        }
                    } else
                    {
                        if (listener != null)
                        {
                            listener.finish(false, null, headPic);
                        }
                    }
                    }finally {
                        DialogUtils.hideProgressDialog(context);
                    }
                }
            }).start();
        } catch (Exception e)
        {
            if (listener != null)
            {
                // Reached only when the thread cannot be created or started; the dialog shown
                // above stays open on this path.
                listener.finish(false, null, headPic);
            }
        }
    }
    public interface UpdateHead
    {
        /**
         * success is the server flag. msg is the server message, or null when there was no usable
         * response.
         */
        public void finish(boolean success, String msg, String headPic);
    }
    public interface CheckFundPoolListener
    {
        /**
         * msg is the server message for success or rejection, and a fixed network-failure text
         * otherwise.
         */
        public void finish(boolean success, String msg);
    }

    /**
     * Posts to the T0 URL. A parse failure and an empty response both report the same
     * network-failure text, while a rejection passes on the server message.
     */
    public static void checkFundPool(final AppBaseActivity context, final String amount, final CheckFundPoolListener listener)
    {
        DialogUtils.showProgressDialog(context, "正在获取交易信息，请稍后...");
        try
        {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("cmd", "checkFundPool");
                    params.put("merchantId", context.getUserInfo().getMerchantNo());
                    // amount is sent as the caller's string, with no formatting or checking done
                    // here.
                    params.put("amount", amount);
                    String reponseStr = HttpUtils.httpPost(App.instance.getRequestUrl().t0Url(), params);
                    if (reponseStr != null && !reponseStr.equals(""))
                    {
                        try
                        {
                            JSONObject jsonObject = new JSONObject(reponseStr);
                            boolean success = jsonObject.getBoolean("success");
                            String message = jsonObject.getString("message");
                            if (success) {
                                if (listener != null)
                                {
                                    listener.finish(true, message);
                                }
                            } else
                            {
                                if (listener != null)
                                {
                                    listener.finish(false, message);
                                }
                            }
                        } catch (Exception e)
                        {
                            if (listener != null)
                            {
                                listener.finish(false, "请求失败，请检测网络");
                            }
                        }
                    } else
                    {
                        if (listener != null)
                        {
                            listener.finish(false, "请求失败，请检测网络");
                        }
                    }
                    }finally {
                        DialogUtils.hideProgressDialog(context);
                    }
                }
            }).start();
        } catch (Exception e)
        {
            if (listener != null)
            {
                listener.finish(false, "请求失败，请检测网络");
            }
        }
    }
    public interface GetMerchantT0StatusListener
    {
        /**
         * status and message are both null on every failure path.
         */
        public void finish(boolean success, String status, String message);
    }

    /**
     * Posts cmd getMerchantT0Status to the T0 URL with the stored merchant id, on a new thread
     * behind a progress dialog.
     */
    public static void getMerchantT0Status(final AppBaseActivity context, final GetMerchantT0StatusListener listener)
    {
        DialogUtils.showProgressDialog(context, "正在获取状态，请稍后...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                Map<String, String> params = new HashMap<String, String>();
                params.put("cmd", "getMerchantT0Status");
                params.put("merchantId", context.getUserInfo().getMerchantNo());
                String reponseStr = HttpUtils.httpPost(App.instance.getRequestUrl()
                        .t0Url(), params);
                if (reponseStr != null && !reponseStr.equals(""))
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(reponseStr);
                        boolean success = jsonObject.getBoolean("success");
                        if (success)
                        {
                            // status and message are read from inside the data object, not from
                            // the top level of the reply.
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            String status = JsonUtil.getJsonValue(dataObject, "status");
                            String message = JsonUtil.getJsonValue(dataObject, "message");
                            if (listener != null)
                            {
                                listener.finish(true, status, message);
                            }
                        } else
                        {
                            if (listener != null)
                            {
                                listener.finish(false, null, null);
                            }
                        }
                    } catch (Exception e)
                    {
                        if (listener != null)
                        {
                            listener.finish(false, null, null);
                        }
                    }
                } else
                {
                    if (listener != null)
                    {
                        listener.finish(false, null, null);
                    }
                }
                }finally {
                    // Hides the dialog after any of the callbacks above, or after an exception
                    // thrown before the request.
                    DialogUtils.hideProgressDialog(context);
                }
            }
        }).start();
    }
}
