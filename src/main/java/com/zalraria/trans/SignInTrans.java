/*
 * Signs the terminal in from deviceConnected, which TradeProcess runs on a worker thread. The
 * working keys from the reply are loaded into the device, the batch number is taken from field 60,
 * and the terminal is marked signed in. The trace number advances whether sign-in succeeds or
 * fails.
 */
package com.zalraria.trans;

import android.os.Bundle;
import android.os.Handler;

import com.zalraria.Constants;
import com.zalraria.core.ResponseData;
import com.zalraria.core.protocol.message.TransactionMessage;
import com.zalraria.ui.dialog.TradeProcessDialog;

/**
 * 终端签到：下载工作密钥（62域）装入设备，取平台的批次号（60域）
 */
public class SignInTrans extends BaseTrans {

    public SignInTrans(Bundle bundle, Handler handler) {
        super(bundle, handler);
    }

    @Override
    public void deviceConnected() {
        TradeProcessDialog.show(getContext(), TradeProcessDialog.TradeStatus.NETWORK, "正在签到，请稍后");
        String failMessage;
        try {
            ResponseData response = RequestHandler.sendSigninRequest(null);
            if (response != null && "00".equals(response.getRespCode())) {
                TransactionMessage.TransactionResponse message = RequestHandler.parseResponseData(response);
                // Keys are loaded before any parameter changes, so a load exception leaves the
                // batch number and the sign-in flag untouched.
                getController().updateWorkingKey(message.getTerminalKey());
                String field60 = message.getCustomField();
                // A shorter field keeps the old batch number. Otherwise the six characters at
                // indices 2 to 7 are used, so ab123456 gives 123456.
                if (field60 != null && field60.length() >= 8) {
                    getDeviceParams().setBatchNo(field60.substring(2, 8));
                }
                getDeviceParams().setSignIn(true);
                upTraceNo(false);
                // finish saves the new batch number and sign-in flag before the result is shown.
                TradeProcess.instance.finish();
                // A null bundle shows the message; otherwise the bundle flag decides, and it
                // defaults to true.
                if (bundle == null || bundle.getBoolean(Constants.BundleKey.IS_SHOW_SUCCESS_MESSAGE, true)) {
                    transSuccess("签到成功");
                }
                if (transHandlerListener != null) {
                    transHandlerListener.onTransSucceed();
                }
                return;
            }
            failMessage = response == null ? "签到失败：无响应"
                    : "签到失败：" + response.getRespCode() + " " + response.getRespMsg();
        } catch (Exception e) {
            failMessage = "签到失败：" + e.getMessage();
        }
        // Failure also advances the trace number, as the success path does.
        upTraceNo(false);
        transFails(failMessage);
        if (transHandlerListener != null) {
            transHandlerListener.onTransFailed();
        }
    }

    @Override
    public String getTransName() {
        return "签到";
    }
}
