/*
 * Abstract base for transactions. It holds the bundle, handler, card read result, card type and a
 * per-instance token from PayUtils.getUUID, and gives empty defaults for the EMV and transaction
 * callbacks that subclasses override. The app, current activity, device controller and device
 * parameters are reached through the App.instance and TradeProcess.instance singletons. Outcomes
 * go to the handler as messages 49 or 50 carrying "trans_msg". The class also runs reversal
 * requests, opens the order screen in signature, and advances the trace and batch numbers stored
 * in the device parameters.
 */
package com.zalraria.trans;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalraria.App;
import com.zalraria.core.RequestData;
import com.zalraria.core.ResponseData;
import com.zalraria.core.protocol.message.TransactionMessage;
import com.zalraria.device.CardType;
import com.zalraria.device.ReadCardResult;
import com.zalraria.device.controller.DeviceController;
import com.zalraria.device.controller.PinInputable;
import com.zalraria.device.controller.Showable;
import com.zalraria.device.listener.EmvControllerListener;
import com.zalraria.model.DeviceParams;
import com.zalraria.model.TradeInfo;
import com.zalraria.model.UserInfo;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.dialog.TradeProcessDialog;
import com.zalraria.ui.module.trans.OrderActivity;
import com.zalraria.utils.LogUtils;
import com.zalraria.utils.PayUtils;

import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseTrans implements EmvControllerListener, ITransaction {
    /**
     * Set through setTransHandlerListener and may be null, so each caller checks it before use.
     */
    protected TransListener transHandlerListener;

    protected Bundle bundle;

    protected Handler handler;

    /**
     * Card data shared by the read callbacks, PIN entry and the request code in subclasses.
     */
    protected ReadCardResult swipResult;

    protected byte[] pin;

    // 交易唯一标识
    public String tradeToken = null;

    /**
     * Records which reader produced swipResult. It is sent with the request and decides second
     * issuance.
     */
    protected CardType moduleType;

    public BaseTrans(Bundle bundle, Handler handler) {
        this.handler = handler;
        this.bundle = bundle;
        // Each instance gets its own token.
        tradeToken = PayUtils.getUUID();
    }

    /**
     * True only when the parameters exist and the SN, merchant number and terminal number are each
     * non-null and non-empty.
     */
    public boolean checkAvailableDeviceParams() {
        DeviceParams deviceParams = getDeviceParams();
        return !(deviceParams == null || deviceParams.getSN() == null || deviceParams.getSN().equals("") ||
                deviceParams.getMerchantNo() == null || deviceParams.getMerchantNo().equals("") ||
                deviceParams.getTerminalNo() == null || deviceParams.getTerminalNo().equals(""));
    }

    public App getApp() {
        return App.instance;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public AppBaseActivity getContext() {
        // Returns whichever activity is current at call time, so UI work goes to the screen then
        // in front.
        return App.instance.getCurrentActivity();
    }

    public DeviceController getController() {
        return TradeProcess.instance.controller;
    }

    public DeviceParams getDeviceParams() {
        return TradeProcess.instance.getDeviceParams();
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public String getShowMessage() {
        return null;
    }

    @Override
    public String getTradeToken() {
        return tradeToken;
    }

    public TransListener getTransHandlerListener() {
        return transHandlerListener;
    }

    @Override
    public Long getTxAmount() {
        return 0L;
    }

    public UserInfo getUserInfo() {
        return getApp().getUserInfo();
    }

    @Override
    public void icCardHandler() {

    }

    @Override
    public boolean isOpenCardReader() {
        return false;
    }

    @Override
    public void onEmvFinished(boolean isSuccess, ReadCardResult result) throws Exception {

    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onFallback() throws Exception {

    }

    @Override
    public void onPinInputResult(byte[] pin) {

    }

    @Override
    public void onRequestOnline(ReadCardResult result) throws Exception {

    }

    @Override
    public void onSwiperResult(ReadCardResult result) {

    }

    public void pinInput(Handler hand, String cardNo, String message) {
        // When there is no controller, message 31 goes to the given handler instead of a PIN
        // prompt.
        PinInputable controller = (PinInputable) getController();
        if (controller != null) {
            controller.pinInput(hand, cardNo, message);
        } else {
            hand.sendEmptyMessage(31);
        }
    }

    @Override
    public void pinInputHandler() {

    }

    /**
     * Blocks on the reversal request, so reversalTransThread calls it from a worker thread. It
     * returns true only for codes 00, 25, 12 or M7, the last compared case-insensitively. A null
     * response, a null code, any other code or an exception gives false.
     */
    public boolean reversalTrans(final String message) {
        boolean result = false;
        try {
            getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TradeProcessDialog.show(getContext(), TradeProcessDialog.TradeStatus.TRADE_FAILED, message);
                }
            });

            ResponseData response = RequestHandler.sendReversalRequest(new ITransaction.RequestListener() {
                @Override
                public void request(TransactionMessage.TransactionRequest request, RequestData requestData) {

                }

            });
            if (response != null) {
                String respCode = response.getRespCode();
                if (respCode != null) {
                    if (respCode.equals("00") || respCode.equals("25") || respCode.equals("12")
                            || respCode.toUpperCase(Locale.getDefault()).equals("M7")) {
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    public void reversalTransThread(final String message) {
        getApp().getSoundUtils().reversalVoice();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean reversalFlag = false;
                // The bound of 1 allows a single attempt. A failure sleeps one second before the
                // loop ends.
                for (int retryCount = 0; retryCount < 1; retryCount++) {
                    reversalFlag = reversalTrans(message + ",开始冲正,请稍后");
                    if (reversalFlag) {
                        break;
                    } else {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                        }
                    }
                }
                if (reversalFlag) {
                    transSuccess("冲正成功");
                } else {
                    transFails("冲正失败");
                }
                // The trace number advances after the reversal whatever its outcome.
                upTraceNo(true);
            }
        }).start();
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public void setTradeToken(String tradeToken) {
        this.tradeToken = tradeToken;
    }

    @Override
    public void setTransHandlerListener(TransListener transHandlerListener) {
        this.transHandlerListener = transHandlerListener;
    }

    public void showMessage(String message) {
        Showable controller = (Showable) getController();
        if (controller != null) {
            controller.showMessage(message);
        }
    }

    /**
     * Builds a TradeInfo from lastCanReversalRequest, the current time, the merchant name and the
     * last response's reference number. If parsing that response fails, refNo stays unset. It
     * stores the info on App and opens OrderActivity with appFlowNo, chType and canWithdraw.
     */
    public void signature(final String statusText, final boolean canWithdraw) {
        getApp().getSoundUtils().successSound();
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // formatAmountFTY converts the request amount back for display before the yuan
                // sign is added.
                String amount = PayUtils.formatAmountFTY(RequestHandler.lastCanReversalRequest.getAmount()) + "元";
                String dateTime = PayUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
                String cardNo = PayUtils.formatMaskCardNo(RequestHandler.lastCanReversalRequest.getPan());
                TradeInfo info = new TradeInfo();
                info.cardNo = cardNo;
                info.amount = amount;
                info.dateTime = dateTime;
                info.merchantName = getUserInfo().getMerchantName();
                try {
                    info.refNo = RequestHandler.parseResponseData(RequestHandler.lastResponseData).getRefNo();
                } catch (Exception e) {

                }
                info.appFlowNo = RequestHandler.lastCanReversalRequest.getAppFlowNo();
                info.chType = "0";
                info.statusText = statusText;
                info.canWithdraw = canWithdraw;
                getApp().setTradeInfo(info);
                Intent intent = new Intent(getContext(), OrderActivity.class);
                LogUtils.d("order appFlowNo = " + info.appFlowNo);
                intent.putExtra("appFlowNo", info.appFlowNo);
                intent.putExtra("chType", info.chType);
                intent.putExtra("canWithdraw", info.canWithdraw);
                getContext().startActivity(intent);
                // A Timer thread dismisses the progress dialog one second after the order screen
                // starts.
                new Timer().schedule(new TimerTask() {

                    @Override
                    public void run() {
                        TradeProcessDialog.dismissDialog();
                    }
                }, 1000);
            }
        });
    }

    public void transFails(String message) {
        // Failure uses message 49 and transSuccess uses 50. Both carry the text under "trans_msg".
        Message msg = handler.obtainMessage(49);
        Bundle data = new Bundle();
        data.putString("trans_msg", message);
        msg.setData(data);
        msg.sendToTarget();
    }

    public void transSuccess(String message) {
        Message msg = handler.obtainMessage(50);
        Bundle data = new Bundle();
        data.putString("trans_msg", message);
        msg.setData(data);
        msg.sendToTarget();
    }

    public void upBatchNo(boolean sendRequest) {
        String batchNo = getDeviceParams().getBatchNo();
        // The stored batch number is replaced by the value adderIncrease returns.
        batchNo = PayUtils.adderIncrease(batchNo);
        getDeviceParams().setBatchNo(batchNo);
    }

    public void upTraceNo(boolean sendRequest) {
        // Runs asynchronously, so the new trace number may not be stored yet when this returns.
        new UpdateTraceNoTask().execute(sendRequest);
    }

    class UpdateTraceNoTask extends AsyncTask<Boolean, Boolean, Boolean> {

        @Override
        protected Boolean doInBackground(Boolean... arg) {
            String traceNo = getDeviceParams().getTraceNo();
            // A missing trace number starts from "000001". Since that does not begin with "99999",
            // adderIncrease("000001") is what gets stored.
            if (traceNo == null) {
                traceNo = "000001";
            }
            // A trace number starting with "99999" wraps to "000001" and the batch number advances
            // as well.
            if (traceNo.startsWith("99999")) {
                getDeviceParams().setTraceNo("000001");
                upBatchNo(false);
            } else {
                traceNo = PayUtils.adderIncrease(traceNo);
                getDeviceParams().setTraceNo(traceNo);
            }
            return null;
        }
    }
}
