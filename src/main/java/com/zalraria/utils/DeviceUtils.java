/*
 * Binds the connected device to the logged-in merchant, then signs it in. It also fetches a
 * terminal's parameters from the server by serial number. bindDevice chains four stages: a
 * GetParamTrans device read, a bindingPos POST on a worker thread, an update of the shared
 * DeviceParams on the UI thread, and a SignInTrans run. Each stage reports to a
 * BindingDeviceListener and updates TradeProcessDialog. getDeviceParamsInfo posts getTerminalInfo
 * and builds a new DeviceParams that it hands to a GetDeviceParamsListener. Both methods depend on
 * the singletons TradeProcess.instance and App.instance.
 */
package com.zalraria.utils;

import android.os.Bundle;

import com.zalraria.App;
import com.zalraria.model.DeviceParams;
import com.zalraria.trans.GetParamTrans;
import com.zalraria.trans.SignInTrans;
import com.zalraria.trans.TradeProcess;
import com.zalraria.trans.TransListener;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.dialog.TradeProcessDialog;
import com.zalraria.utils.json.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static helpers; all state they read or change lives in
 * TradeProcess.instance, App.instance and the activity's app object.
 */
public class DeviceUtils {

    /**
     * 设备绑定入口
     */
    public static void bindDevice(final AppBaseActivity activity,
                                  final BindingDeviceListener listener) {
        // Only exceptions thrown before TradeProcess.instance.start returns reach the catch at the
        // end; the callbacks and worker threads run later and handle their own failures.
        try {
            // Stops whatever the shared TradeProcess.instance was running, so the parameter read
            // below starts on a stopped instance.
            TradeProcess.instance.stop();
            // The dialog goes to the app's current activity rather than to the activity argument,
            // so it appears on whichever screen is in front; every later dialog call does the
            // same.
            TradeProcessDialog
                    .show(activity.getApp().getCurrentActivity(),
                            TradeProcessDialog.TradeStatus.CONNECT_DEVICE,
                            "正在连接设备...");

            // Reads the device parameters first; the rest of the binding flow runs inside this
            // listener and continues only from onTransSucceed. No params Bundle is passed here.
            TradeProcess.instance.start(GetParamTrans.class, null, false,
                    new TransListener() {

                        // Device read failed: the listener hears onBindingFailed and the dialog
                        // switches to a failure message. No server request is made and the
                        // controller is not disconnected on this path.
                        @Override
                        public void onTransFailed() {
                            if (listener != null) {
                                listener.onBindingFailed();
                            }

                            TradeProcessDialog.show(activity.getApp()
                                            .getCurrentActivity(),
                                    TradeProcessDialog.TradeStatus.TRADE_FAILED,
                                    "设备获取参数失败...");
                        }

                        // At this point TradeProcess.instance.getDeviceParams() holds the device's
                        // data, including the SN that the bind request sends.
                        @Override
                        public void onTransSucceed() {
                            TradeProcessDialog.show(activity.getApp()
                                            .getCurrentActivity(),
                                    TradeProcessDialog.TradeStatus.NETWORK,
                                    "正在验证设备...");

                            // The HTTP call runs on a new thread because Android does not allow
                            // network access on the main thread; all UI work below is posted back
                            // through runOnUiThread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // cmd chooses the server action. The device SN identifies the
                                    // terminal, and merchantNo and tel come from the logged-in
                                    // user's info, so a user must be loaded before binding.
                                    Map<String, String> params = new HashMap<>();
                                    params.put("cmd", "bindingPos");
                                    params.put("sn",
                                            TradeProcess.instance.getDeviceParams()
                                                    .getSN());
                                    params.put("merchantNo", activity.getApp()
                                            .getUserInfo().getMerchantNo());
                                    params.put("tel", activity.getApp()
                                            .getUserInfo().getTel());

                                    // A null or empty response is treated as a network failure and
                                    // handled in the final else branch; any other text must parse
                                    // as a JSON object.
                                    String response = HttpUtils.httpPost(
                                            App.instance.getRequestUrl()
                                                    .webappUrl(), params);// 发起请求

                                    if (response != null
                                            && !response.equals("")) {
                                        try {
                                            // getBoolean throws if "success" is absent or not a
                                            // boolean; that exception lands in the catch below,
                                            // which reports a data error.
                                            final JSONObject jsonResult = new JSONObject(
                                                    response);
                                            if (jsonResult
                                                    .getBoolean("success")) {// 绑定成功
                                                // On a confirmed binding the user status is
                                                // refreshed and onBindingSuccess fires here on the
                                                // worker thread. This happens before the device
                                                // params are updated and before sign-in starts.
                                                UserUtils.refreshUserStatus(activity, null);
                                                if (listener != null) {
                                                    listener.onBindingSuccess();
                                                }

                                                // getJSONObject throws if "data" is missing. The
                                                // catch below then also calls onBindingFailed, after
                                                // onBindingSuccess has already been called for this
                                                // attempt.
                                                final JSONObject jsonData = jsonResult
                                                        .getJSONObject("data");

                                                // The shared DeviceParams object and the next
                                                // transaction are handled on the UI thread. jsonData
                                                // is final so this Runnable can capture it.
                                                activity.runOnUiThread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        // Any exception in this block, such as a missing id
                                                        // key or an error while starting sign-in, only
                                                        // disconnects the controller in the catch. No
                                                        // listener method is called and the dialog is not
                                                        // changed on that path.
                                                        try {
                                                            // The four ids come from the "data" object:
                                                            // chMerchantId, chTerminalId, merchantId and
                                                            // terminalId. getString throws JSONException if any
                                                            // key is missing, so later setters are skipped once
                                                            // one fails.
                                                            DeviceParams deviceParams = TradeProcess.instance
                                                                    .getDeviceParams();
                                                            deviceParams
                                                                    .setChMerchantNo(jsonData
                                                                            .getString(
                                                                                    "chMerchantId"));
                                                            deviceParams
                                                                    .setChTerminalNo(jsonData
                                                                            .getString(
                                                                                    "chTerminalId"));
                                                            deviceParams
                                                                    .setMerchantNo(jsonData
                                                                            .getString(
                                                                                    "merchantId"));
                                                            deviceParams
                                                                    .setTerminalNo(jsonData
                                                                            .getString(
                                                                                    "terminalId"));
                                                            // A fresh binding starts with operator 001 and with
                                                            // batch and trace numbers of 000001, replacing
                                                            // whatever values the device read returned.
                                                            deviceParams
                                                                    .setOperatorNo("001");
                                                            deviceParams
                                                                    .setBatchNo("000001");
                                                            deviceParams
                                                                    .setTraceNo("000001");
                                                            // These three flags are cleared, so the params
                                                            // record a newly bound terminal with no main key
                                                            // loaded, not signed in and no IC parameters loaded.
                                                            deviceParams
                                                                    .setMainKeyLoaded(false);
                                                            deviceParams.setSignIn(false);
                                                            deviceParams
                                                                    .setIcParamLoaded(false);

                                                            // This Bundle is passed to SignInTrans with
                                                            // isShowSuccessMessage set to false. The success
                                                            // branch below shows its own binding message
                                                            // instead.
                                                            Bundle params = new Bundle();
                                                            params.putBoolean(
                                                                    "isShowSuccessMessage",
                                                                    false);

                                                            // The shared TradeProcess is reset and its trade
                                                            // token cleared right before sign-in starts, so
                                                            // SignInTrans begins with no token set on the
                                                            // instance.
                                                            TradeProcess.instance
                                                                    .clearDeviceParams();
                                                            TradeProcess.instance.tradeToken = null;
                                                            TradeProcess.instance
                                                                    .start(SignInTrans.class,
                                                                            params,
                                                                            false,
                                                                            new TransListener() {

                                                                                // Sign-in failure: the listener is told first, then
                                                                                // the UI thread disconnects the controller and shows
                                                                                // a failure dialog. The binding itself was already
                                                                                // accepted by the server at this point.
                                                                                @Override
                                                                                public void onTransFailed() {
                                                                                    if (listener != null) {
                                                                                        listener.onSignInFailed();
                                                                                    }

                                                                                    activity.runOnUiThread(new Runnable() {

                                                                                        @Override
                                                                                        public void run() {
                                                                                            // The null check comes before isConnected, so a
                                                                                            // missing controller skips the disconnect instead of
                                                                                            // throwing inside the UI Runnable.
                                                                                            if (TradeProcess.instance.getController() != null
                                                                                                    && TradeProcess.instance
                                                                                                    .getController()
                                                                                                    .isConnected()) {
                                                                                                TradeProcess.instance
                                                                                                        .getController()
                                                                                                        .disConnect(
                                                                                                                true);
                                                                                            }
                                                                                            TradeProcessDialog
                                                                                                    .show(activity
                                                                                                                    .getApp()
                                                                                                                    .getCurrentActivity(),
                                                                                                            TradeProcessDialog.TradeStatus.TRADE_FAILED,
                                                                                                            "签到失败",
                                                                                                            true,
                                                                                                            true);
                                                                                        }
                                                                                    });
                                                                                }

                                                                                // Sign-in success: onSignInSuccess fires on the
                                                                                // transaction's callback thread, and then the
                                                                                // binding-complete dialog is posted to the UI
                                                                                // thread.
                                                                                @Override
                                                                                public void onTransSucceed() {
                                                                                    if (listener != null) {
                                                                                        listener.onSignInSuccess();
                                                                                    }

                                                                                    activity.runOnUiThread(new Runnable() {
                                                                                        @Override
                                                                                        public void run() {
                                                                                            // An exception while showing the dialog is
                                                                                            // swallowed, so the delayed dismiss below is still
                                                                                            // scheduled.
                                                                                            try {

                                                                                                TradeProcessDialog
                                                                                                        .show(activity
                                                                                                                        .getApp()
                                                                                                                        .getCurrentActivity(),
                                                                                                                TradeProcessDialog.TradeStatus.TRADE_SUCCESS,
                                                                                                                "设备绑定成功",
                                                                                                                false,
                                                                                                                false);
                                                                                            } catch (Exception ex) {
                                                                                            }

                                                                                            // A separate thread sleeps 2000 ms and then posts
                                                                                            // the dismiss, so the success dialog stays visible
                                                                                            // for about two seconds. Sleeping on the UI thread
                                                                                            // here would freeze the screen for that time.
                                                                                            new Thread(
                                                                                                    new Runnable() {

                                                                                                        @Override
                                                                                                        public void run() {
                                                                                                            try {
                                                                                                                Thread.sleep(2000);

                                                                                                                activity.runOnUiThread(new Runnable() {

                                                                                                                    @Override
                                                                                                                    public void run() {
                                                                                                                        TradeProcessDialog
                                                                                                                                .dismissDialog();
                                                                                                                    }
                                                                                                                });
                                                                                                            } catch (InterruptedException ex) {
                                                                                                            }
                                                                                                        }
                                                                                                    })
                                                                                                    .start();
                                                                                        }
                                                                                    });
                                                                                }
                                                                            });
                                                        } catch (Exception ex) {
                                                            // This cleanup runs on the UI thread after a failure
                                                            // while updating params or starting sign-in. It
                                                            // disconnects the controller only if one exists and
                                                            // is connected.
                                                            if (TradeProcess.instance
                                                                    .getController() != null
                                                                    && TradeProcess.instance
                                                                    .getController()
                                                                    .isConnected()) {
                                                                TradeProcess.instance
                                                                        .getController()
                                                                        .disConnect(
                                                                                true);
                                                            }
                                                        }
                                                    }
                                                });
                                            } else {
                                                // The server answered with success false: the
                                                // binding was refused, so the listener is told
                                                // before the UI is updated.
                                                if (listener != null) {
                                                    listener.onBindingFailed();
                                                }

                                                activity.runOnUiThread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        // The try catches the JSONException from
                                                        // getString("message"). If the server omits the
                                                        // message, the controller is still disconnected but
                                                        // no failure dialog is shown.
                                                        try {
                                                            if (TradeProcess.instance
                                                                    .getController() != null
                                                                    && TradeProcess.instance
                                                                    .getController()
                                                                    .isConnected()) {
                                                                TradeProcess.instance
                                                                        .getController()
                                                                        .disConnect(
                                                                                true);
                                                            }

                                                            // The failure dialog shows the server's own message
                                                            // text rather than a fixed string.
                                                            TradeProcessDialog
                                                                    .show(activity
                                                                                    .getApp()
                                                                                    .getCurrentActivity(),
                                                                            TradeProcessDialog.TradeStatus.TRADE_FAILED,
                                                                            jsonResult
                                                                                    .getString("message"),
                                                                            true,
                                                                            true);
                                                        } catch (JSONException e) {
                                                        }

                                                    }
                                                });

                                            }
                                        } catch (Exception ex) {
                                            // This catch covers malformed JSON, a missing
                                            // "success" or "data", and any exception in the
                                            // success path before the UI Runnable was posted.
                                            if (listener != null) {
                                                listener.onBindingFailed();
                                            }

                                            ex.printStackTrace();

                                            activity.runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    if (TradeProcess.instance
                                                            .getController() != null
                                                            && TradeProcess.instance
                                                            .getController()
                                                            .isConnected()) {
                                                        TradeProcess.instance
                                                                .getController()
                                                                .disConnect(
                                                                        true);
                                                    }

                                                    // After a parse failure the dialog shows a fixed
                                                    // data-error message, because no server message can
                                                    // be relied on.
                                                    TradeProcessDialog.show(
                                                            activity.getApp()
                                                                    .getCurrentActivity(),
                                                            TradeProcessDialog.TradeStatus.TRADE_FAILED,
                                                            "设备绑定失败,返回的数据有误!",
                                                            true,
                                                            true);
                                                }
                                            });
                                        }
                                    } else {
                                        // An empty or null response is reported as a network
                                        // problem. Unlike the other failure branches, the
                                        // controller is not disconnected here.
                                        if (listener != null) {
                                            listener.onBindingFailed();
                                        }

                                        activity.runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                TradeProcessDialog
                                                        .show(activity
                                                                        .getApp()
                                                                        .getCurrentActivity(),
                                                                TradeProcessDialog.TradeStatus.TRADE_FAILED,
                                                                "验证失败，请检测网络状态!",
                                                                true,
                                                                true);
                                            }
                                        });
                                    }
                                }
                            }).start();
                        }
                    });
        } catch (Exception ex) {
            // Reached only for exceptions thrown while stopping the process, showing the first
            // dialog or starting GetParamTrans. No dialog is shown in this case.
            if (listener != null) {
                listener.onBindingFailed();
            }
        }
    }

    /**
     * Looks up a terminal's parameters on the server by serial number and delivers them
     * asynchronously. Unlike bindDevice, it does not touch TradeProcess.instance.
     */
    public static void getDeviceParamsInfo(final String sn,
                                           final GetDeviceParamsListener listener) {
        try {
            // listener.result is called on this worker thread, not the UI thread, so a listener
            // that touches views must post to the main thread itself.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> params = new HashMap<>();
                        // The request carries only the command and the given SN; no user fields
                        // are sent.
                        params.put("cmd", "getTerminalInfo");
                        params.put("sn", sn);

                        String response = HttpUtils.httpPost(App.instance
                                .getRequestUrl().webappUrl(), params);

                        // A null or empty body becomes a null result with a fixed network-check
                        // message.
                        if (response != null && !response.equals("")) {
                            try {
                                JSONObject jsonResult = new JSONObject(response);

                                // "success" and "message" are both read before branching, so a
                                // response without "message" fails here even when success is true.
                                // The exception's message is then passed on instead.
                                boolean success = jsonResult
                                        .getBoolean("success");
                                String message = jsonResult.getString("message");
                                if (success) {
                                    // On success the "data" object is required; getJSONObject
                                    // throws if it is absent, and the catch below reports that.
                                    JSONObject jsonData = jsonResult
                                            .getJSONObject("data");

                                    // A new DeviceParams is built, so the shared TradeProcess
                                    // params stay unchanged. The caller receives an independent
                                    // object.
                                    DeviceParams deviceParams = new DeviceParams();

                                    // These fields are read through JsonUtil.getJsonValue, not
                                    // through JSONObject.getString as bindDevice does.
                                    deviceParams
                                            .setTerminalNo(JsonUtil
                                                    .getJsonValue(jsonData,
                                                            "terminalId"));
                                    deviceParams
                                            .setMerchantNo(JsonUtil
                                                    .getJsonValue(jsonData,
                                                            "merchantId"));
                                    deviceParams
                                            .setChTerminalNo(JsonUtil
                                                    .getJsonValue(jsonData,
                                                            "chTerminalId"));
                                    deviceParams
                                            .setChMerchantNo(JsonUtil
                                                    .getJsonValue(jsonData,
                                                            "chMerchantId"));

                                    // Operator 001 and signIn true are fixed here, while
                                    // bindDevice sets signIn to false. SN, batch and trace come
                                    // from the server response rather than from the device.
                                    deviceParams.setOperatorNo("001");
                                    deviceParams.setSignIn(true);
                                    deviceParams.setSN(JsonUtil.getJsonValue(
                                            jsonData, "serialNo"));

                                    deviceParams.setBatchNo(JsonUtil
                                            .getJsonValue(jsonData, "batchNo"));
                                    deviceParams.setTraceNo(JsonUtil
                                            .getJsonValue(jsonData, "traceNo"));

                                    // Only on success does result receive a non-null DeviceParams,
                                    // together with the server's message.
                                    if (listener != null) {
                                        listener.result(deviceParams, message);
                                    }
                                } else {
                                    // A server refusal gives a null DeviceParams with the server's
                                    // message, so the caller can tell it apart from a network
                                    // failure only by the text.
                                    if (listener != null) {
                                        listener.result(null, message);
                                    }
                                }
                            } catch (Exception ex) {
                                // Parse and key errors report ex.getMessage(), which can be null
                                // for some exceptions, so listeners should not assume a non-null
                                // message.
                                if (listener != null) {
                                    listener.result(null, ex.getMessage());
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.result(null, "请检测网络");
                            }
                        }
                    } catch (Exception ex) {
                        // Exceptions from building the request or from httpPost itself end up
                        // here, still on the worker thread.
                        if (listener != null) {
                            listener.result(null, ex.getMessage());
                        }
                    }
                }
            }).start();
        } catch (Exception ex) {
            // Reached only if creating or starting the thread fails; in that case the listener
            // runs on the caller's thread.
            if (listener != null) {
                listener.result(null, ex.getMessage());
            }
        }
    }

    /**
     * Receives the result of getDeviceParamsInfo exactly once per call. deviceParams is non-null
     * only when the server reported success and the response parsed.
     */
    public static interface GetDeviceParamsListener {
        /**
         * message carries the server message, a fixed network text or an exception message,
         * depending on the path taken.
         */
        public void result(DeviceParams deviceParams, String message);
    }

    // 异步绑定POS提交的监听
    public interface BindingDeviceListener {
        /**
         * Called on the bind worker thread once the server accepts the binding, before the device
         * params are rewritten and before sign-in runs.
         */
        public void onBindingSuccess();

        /**
         * Called when the device read fails, the server refuses, the response is empty or
         * malformed, or starting the flow throws. It can follow onBindingSuccess when the response
         * lacks "data".
         */
        public void onBindingFailed();

        /**
         * Called from the SignInTrans success callback, before the binding-complete dialog is
         * shown; it marks the end of a fully successful bind.
         */
        public void onSignInSuccess();

        /**
         * Called when sign-in fails after a successful binding; the controller is then
         * disconnected and a failure dialog is shown.
         */
        public void onSignInFailed();
    }

}
