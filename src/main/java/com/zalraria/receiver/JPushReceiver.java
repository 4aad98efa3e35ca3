/*
 * Receives JPush SDK broadcasts and dispatches on the intent action: registration and connection
 * changes are only logged, and custom messages starting with a CMD: prefix carry a JSON body that
 * is re-broadcast inside the app as a payment result, used to log out the current user, or written
 * into the user's control bitmap. Received notifications are stored through Notification.save and
 * may trigger a refresh broadcast. A tapped notification either relaunches the app through
 * LoadingActivity, leaving its title and text in static fields, or shows them in a dialog over the
 * current activity. Failures inside onReceive are caught and logged.
 */
package com.zalraria.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.zalraria.App;
import com.zalraria.model.Notification;
import com.zalraria.trans.TradeProcess;
import com.zalraria.ui.module.LoadingActivity;
import com.zalraria.ui.module.login.LoginActivity;
import com.zalraria.ui.module.main.MainActivity;
import com.zalraria.utils.AuthoSharePreference;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.json.JsonUtil;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPush";
    /**
     * Static state shared with other code: set true, together with title and content below, only
     * when a tapped notification relaunches the app from the background; nothing in this class
     * resets it.
     */
    public static boolean TAGJPUSH = false;
    public static String title = "";
    public static String content = "";

    /**
     * Selects the background check used when a notification is opened: API 21 and above use the
     * process importance, and older versions use the top running task.
     */
    public static boolean canMake() {
        if (Build.VERSION.SDK_INT >= 21)
            return true;
        else
            return false;
    }

    /**
     * Returns true only when the top activity of the most recent task belongs to a different
     * package; an empty task list counts as foreground.
     */
    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the process whose name equals the package name and treats any importance other than
     * 100, the value of IMPORTANCE_FOREGROUND, as background; if no such process is listed, the
     * app is reported as not in the background.
     */
    public static boolean isBackgroundRun(Context ctx) {
        ActivityManager activityManager = (ActivityManager) ctx
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
            if (appProcess.processName.equals(ctx.getPackageName())) {
                Log.i(ctx.getPackageName(), "此appimportace =" + appProcess.importance + ",context.getClass().getName()=" + ctx.getClass().getName());
                if (appProcess.importance != 100) {
                    Log.i(ctx.getPackageName(), "处于后台" + appProcess.processName);
                    return true;
                } else {
                    Log.i(ctx.getPackageName(), "处于前台" + appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds a log string of every extra, reading the notification id as int and the
        // connection flag as boolean because Bundle.getString yields null for non-String values.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The application context must be an App instance; otherwise the cast throws and the
            // catch below logs it.
            App app = (App) context.getApplicationContext();
            Bundle bundle = intent.getExtras();

            // An intent without extras makes printBundle throw here, so the catch below logs it
            // and no action is handled.
            Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
            // Registration ids are only logged; this class stores nothing for them.
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                Log.d(TAG, "接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));

            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

                Log.d(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
                String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                String extra;
                // Commands are matched on an upper-cased copy of the message. The prefix is then
                // removed with replace, which drops every occurrence of it, and the rest must
                // parse as a JSON object; for example CMD:ALIPAYRESULT:{"orderId":"7"} yields the
                // body {"orderId":"7"}.
                if (msg.toUpperCase(Locale.getDefault()).
                        startsWith("CMD:WEIXINRESULT:")) {
                    extra = msg.replace("CMD:WEIXINRESULT:", "");
                    JSONObject jsonObject = new JSONObject(extra);
                    String orderId = JsonUtil.getJsonValue(jsonObject, "orderId");
                    String chOrderId = JsonUtil.getJsonValue(jsonObject, "chOrderId");
                    String transTime = JsonUtil.getJsonValue(jsonObject, "transTime");
                    String productName = JsonUtil.getJsonValue(jsonObject, "productName");
                    String payType=JsonUtil.getJsonValue(jsonObject, "payType");
                    // setPackage limits delivery to receivers inside this app; the same five
                    // fields are forwarded for WeChat and Alipay results.
                    Intent intent1 = new Intent("COM.ZALRARIA.WEIXIN.MESSAGE_RECEIVED_ACTION");
                    intent1.setPackage(context.getPackageName());
                    intent1.putExtra("orderId", orderId);
                    intent1.putExtra("chOrderId", chOrderId);
                    intent1.putExtra("payType", payType);
                    intent1.putExtra("productName", productName);
                    intent1.putExtra("transTime", transTime);
                    context.sendBroadcast(intent1);
                } else if (msg.toUpperCase(Locale.getDefault()).
                        startsWith("CMD:SCANCODERESULT:")) {
                    // The scan-code result adds status and amount to the five common fields, and
                    // amount travels under the upper-case extra key AMOUNT.
                    extra = msg.replace("CMD:SCANCODERESULT:", "");
                    JSONObject jsonObject = new JSONObject(extra);
                    String orderId = JsonUtil.getJsonValue(jsonObject, "orderId");
                    String chOrderId = JsonUtil.getJsonValue(jsonObject, "chOrderId");
                    String transTime = JsonUtil.getJsonValue(jsonObject, "transTime");
                    String productName = JsonUtil.getJsonValue(jsonObject, "productName");
                    String payType = JsonUtil.getJsonValue(jsonObject, "payType");
                    String status = JsonUtil.getJsonValue(jsonObject, "status");
                    String AMOUNT = JsonUtil.getJsonValue(jsonObject, "amount");
                    Intent intent1 = new Intent("COM.ZALRARIA.UnionPay.MESSAGE_RECEIVED_ACTION");
                    intent1.setPackage(context.getPackageName());
                    intent1.putExtra("orderId", orderId);
                    intent1.putExtra("chOrderId", chOrderId);
                    intent1.putExtra("payType", payType);
                    intent1.putExtra("productName", productName);
                    intent1.putExtra("transTime", transTime);
                    intent1.putExtra("status", status);
                    intent1.putExtra("AMOUNT", AMOUNT);
                    context.sendBroadcast(intent1);
                } else if (msg.toUpperCase(Locale.getDefault()).
                        startsWith("CMD:ALIPAYRESULT:")) {

                    extra = msg.replace("CMD:ALIPAYRESULT:", "");

                    JSONObject jsonObject = new JSONObject(extra);
                    String orderId = JsonUtil.getJsonValue(jsonObject, "orderId");
                    String chOrderId = JsonUtil.getJsonValue(jsonObject, "chOrderId");
                    String transTime = JsonUtil.getJsonValue(jsonObject, "transTime");
                    String productName = JsonUtil.getJsonValue(jsonObject, "productName");
                    String payType=JsonUtil.getJsonValue(jsonObject, "payType");
                    Intent intent1 = new Intent("COM.ZALRARIA.ZHIFUBAO.MESSAGE_RECEIVED_ACTION");
                    intent1.setPackage(context.getPackageName());
                    intent1.putExtra("orderId", orderId);
                    intent1.putExtra("chOrderId", chOrderId);
                    intent1.putExtra("payType", payType);
                    intent1.putExtra("productName", productName);
                    intent1.putExtra("transTime", transTime);
                    context.sendBroadcast(intent1);
                } else if (msg.toUpperCase(Locale.getDefault()).
                        startsWith("CMD:APPLOGIN:")) {

                    extra = msg.replace("CMD:APPLOGIN:", "");

                    JSONObject jsonObject = new JSONObject(extra);
                    String tel = JsonUtil.getJsonValue(jsonObject, "tel");
                    String clientid = JsonUtil.getJsonValue(jsonObject, "clientId");
                    long loginTimeStamp = JsonUtil.getJsonLongValue(jsonObject,"loginTimeStamp");
                    // The session is ended only when a user is logged in, the phone number
                    // matches, the pushed login is newer than the local one, and it came from
                    // another client id. For example, local stamp 1000, pushed stamp 2000 and a
                    // different clientId log out, while the same clientId is this device's own
                    // login and is ignored.
                    if (app.getUserInfo() != null &&
                            app.getUserInfo().getTel().equals(tel) &&
                            app.getUserInfo().getLoginTimeStamp() < loginTimeStamp &&
                            !clientid.equals(app.getClientId())) {
                        // Order matters: the user is cleared, the isSms flag reset and
                        // LoginActivity started from MainActivity with KICK_LOGIN set, and only
                        // then are the other activities closed and the trade token dropped. This
                        // path requires getMainActivity to return a live activity.
                        app.setUserInfo(null);
                        MainActivity mainActivity = app.getMainActivity();
                        AuthoSharePreference.putisSms(mainActivity, false);
                        Intent in = new Intent(mainActivity, LoginActivity.class);
                        in.putExtra("KICK_LOGIN", true);
                        mainActivity.startActivity(in);
                        app.killAllActivityWithoutLoginActivity();
                        TradeProcess.instance.tradeToken = null;
                    }
                }else if (msg.toUpperCase(Locale.getDefault()).
                        startsWith("CMD:CONTROLBITMAP:")){
                    // Replaces the control bitmap on the logged-in user; with no user logged in
                    // the call throws, and the catch below only logs it.
                    extra = msg.replace("CMD:CONTROLBITMAP:", "");
                    JSONObject jsonObject = new JSONObject(extra);
                    String controlBitmap = JsonUtil.getJsonValue(jsonObject, "controlBitmap");
                    app.getUserInfo().setControlBitmap(controlBitmap);
                }
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // The notification id is read as an int, giving 0 when the extra is absent.
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                if (bundle != null) {
                    // These locals hide the static title and content fields, so storing a received
                    // notification leaves the shared values unchanged.
                    String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
                    //通知正文
                    String content = bundle.getString(JPushInterface.EXTRA_ALERT);
                    // 保存到通知表，我的页面按未读数显示角标
                    Notification notification = new Notification();
                    notification.setNotificationId(notifactionId);
                    notification.setTitle(title);
                    notification.setContent(content);
                    notification.setCreateDate(new Date());
                    Notification.save(notification);
                    // The notification's extra JSON decides whether to ask the app to refresh:
                    // msgType "1" sends the uchangeaction broadcast, which carries no extras.
                    String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
                    JSONObject jsonObject = new JSONObject(extra);
                    String msgType = JsonUtil.getJsonValue(jsonObject, "msgType");
                    if (msgType.equals("1")) {
                        Intent uintent = new Intent("android.intent.action.uchangeaction");
                        uintent.setPackage(context.getPackageName());
                        context.sendBroadcast(uintent);
                    }
                }
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
                if (bundle != null) {
                    //打开自定义的Activity
                    if (canMake()) {
                        // On API 21 and above the process importance decides. A backgrounded app
                        // is relaunched through LoadingActivity with all push extras; otherwise
                        // the title and alert text are shown in an info dialog over the current
                        // activity.
                        boolean isBack = isBackgroundRun(context);
                        if (isBack) {
                            Intent intent1 = new Intent(context, LoadingActivity.class);
                            intent1.putExtras(bundle);
                            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver context is not
                            // an activity, and starting an activity from it without a new task
                            // throws.
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                            // Records that this launch came from a tapped notification and keeps
                            // its title and alert text in the static fields.
                            TAGJPUSH = true;
                            title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
                            //通知正文
                            content = bundle.getString(JPushInterface.EXTRA_ALERT);
                        } else
                            DialogUtils.alertDialog
                                    (bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE),
                                            bundle.getString(JPushInterface.EXTRA_ALERT),
                                            DialogUtils.ICON_INFO, app.getCurrentActivity(), null);
                    } else {
                        // Below API 21 the top running task decides instead, and both outcomes
                        // then match the branch above.
                        boolean isrun = isApplicationBroughtToBackground(context);
                        if (isrun) {
                            Intent intent1 = new Intent(context, LoadingActivity.class);
                            intent1.putExtras(bundle);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                            TAGJPUSH = true;
                            title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
                            //通知正文
                            content = bundle.getString(JPushInterface.EXTRA_ALERT);
                        } else
                            DialogUtils.alertDialog
                                    (bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE),
                                            bundle.getString(JPushInterface.EXTRA_ALERT),
                                            DialogUtils.ICON_INFO, app.getCurrentActivity(), null);
                    }

                }
            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                // Rich push callbacks are only logged with their extra payload.
                Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

            } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                // The connection flag is read straight from the intent, defaulting to false when
                // missing, and is only logged.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
                Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            // JSON errors, missing extras and a missing user all end here: the broadcast is logged
            // and dropped, with no retry, and work already done, such as a saved notification,
            // stays.
            Log.e(TAG, "onReceive failed", e);
        }
    }
}
