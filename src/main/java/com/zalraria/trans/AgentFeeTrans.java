/*
 * Runs a card payment for the amount held under "amount" in the bundle, driven by card-reader
 * callbacks. An IC card goes through startEmv and onEmvFinished, and a magnetic swipe goes through
 * onSwiperResult. Both paths fill swipResult, set the static isOnline flag and call
 * pinInputHandler. The PIN result starts QuickPayTask, which sends the consume request on a
 * background thread. Its outcome decides whether a signature or order screen opens and whether an
 * IC card gets second issuance, and both outcomes advance the trace number. Failures reach the
 * shared handler through transFails.
 */
package com.zalraria.trans;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.zalraria.core.RequestData;
import com.zalraria.core.ResponseData;
import com.zalraria.core.protocol.message.TransactionMessage;
import com.zalraria.device.CardType;
import com.zalraria.device.ReadCardResult;
import com.zalraria.model.TradeInfo;
import com.zalraria.ui.PwdInputActivity;
import com.zalraria.ui.dialog.TradeProcessDialog;
import com.zalraria.ui.module.trans.ElectronicSignatureActivity;
import com.zalraria.utils.NumericUtils;
import com.zalraria.utils.PayUtils;
import com.zalraria.utils.UserUtils;

import java.math.BigDecimal;

public class AgentFeeTrans extends BaseTrans{
    private static final String TAG = AgentFeeTrans.class.getName();
    /**
     * Set when the reader falls back from chip reading to swiping. While it is true,
     * onSwiperResult accepts a chip card's swipe instead of asking for insertion.
     */
    private boolean isFallBack = false;
    /**
     * Static, so every instance of this class shares it. It becomes true once card data has
     * reached the PIN and request stage. onEmvFinished ignores results while it is true, and
     * doInBackground returns true without sending anything while it is false.
     */
    private static boolean isOnline = false;
    /**
     * Set just before secondIssuance is called. onError then clears it and swallows that error
     * instead of failing the transaction.
     */
    public boolean isSecondIssuance = false;

    public AgentFeeTrans(Bundle bundle, Handler handler) {
        super(bundle, handler);
    }

    @Override
    public void deviceConnected() {

    }

    @Override
    public String getShowMessage() {
        // The raw bundle amount is shown followed by the yuan sign, with a prompt to swipe or
        // insert an IC card.
        return "交易金额" + getBundle().getString("amount") + "元\n请刷卡或插入IC卡...";
    }

    @Override
    public String getTransName() {
        return "正在交易";
    }

    @Override
    public Long getTxAmount() {
        String txAmount_str = getBundle().getString("amount");
        Long amount = 0L;
        // The amount is converted by formatAmountYTF and then parsed. Any exception leaves 0L, so
        // a missing or malformed amount yields zero rather than an error.
        try {
            amount = NumericUtils.parseLong(PayUtils.formatAmountYTF(txAmount_str));
        } catch (Exception e) {
        }
        return amount;
    }

    @Override
    public void icCardHandler() {
        moduleType = CardType.ICCARD;
        // EMV runs off the UI thread. The BigDecimal is built straight from the bundle string, so
        // a null or non-numeric amount throws here and is reported through transFails.
        new Thread() {
            @Override
            public void run() {
                try {
                    // Reset so that the coming onEmvFinished result is acted on.
                    isOnline = false;
                    String amount = getBundle().getString("amount");
                    getController().startEmv(AgentFeeTrans.this, 0, new BigDecimal(amount));
                } catch (Exception e) {
                    transFails("交易异常" + e.getMessage());
                }
            }
        }.start();
    }

    @Override
    public boolean isOpenCardReader() {
        return true;
    }

    @Override
    public void onEmvFinished(boolean isSuccess, ReadCardResult result) throws Exception {
        // Once online, any later EMV completion is ignored, so the PIN prompt and the request do
        // not start twice.
        if (!isOnline) {
            if (isSuccess) {
                swipResult = result;
                onRequestOnline(swipResult);
            } else {
                transFails("读卡失败，交易取消");
            }
        }
    }

    @Override
    public void onError(Exception e) {
        if (this.isSecondIssuance) {
            this.isSecondIssuance = false;
        }
        else {
            transFails("交易异常,请重试");
        }
    }

    @Override
    public void onFallback() throws Exception {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Marked before the reader reopens, so the next swipe of a chip card goes on
                    // to PIN entry instead of asking for insertion again.
                    isFallBack = true;
                    getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TradeProcessDialog.show(getContext(), TradeProcessDialog.TradeStatus.CARD_READER, "读卡异常，请重新刷卡...");
                        }
                    });
                    String message = "读卡异常，请重新刷卡...";
                    // The reader reopens on this worker thread with the same name and amount,
                    // while the dialog change is posted to the UI thread.
                    getController().openCardReader(handler, getTransName(), message, getTxAmount());
                    getApp().getSoundUtils().cardRead2Voice();
                } catch (Exception e) {
                    e.printStackTrace();
                    transFails("打开刷卡器异常");
                }
            }
        }).start();
    }

    @Override
    public void onPinInputResult(byte[] pin) {
        // swipResult must already be set by onRequestOnline or onSwiperResult. The PIN is stored
        // on it before QuickPayTask reads it.
        swipResult.setPin(pin);
        QuickPayTask quickPayTask = new QuickPayTask();
        quickPayTask.execute();
    }

    @Override
    public void onRequestOnline(ReadCardResult result) throws Exception {
        isOnline = true;
        swipResult = result;
        pinInputHandler();
    }

    @Override
    public void onSwiperResult(ReadCardResult result) {
        try {
            isOnline = true;
            swipResult = result;
            byte[] secondTrackData = result.getSecondTrackData().getBytes();
            String trackData = new String(secondTrackData);
            // The track 2 text is split on '='. The part after it starts with four expiry digits,
            // so substring(4,5) is the first service-code digit. Example: "1234567890=2512201"
            // gives "2512201", and index 4 is "2". Text with no '=' or too few characters throws
            // and ends up in the catch.
            String[] ss = trackData.split("=");
            String sss = ss[1];
            String serviceCode = sss.substring(4, 5);
            if (!isFallBack) {
                // A first service-code digit of 2 or 6 is treated as a chip card. The reader
                // reopens with an insert-card prompt and PIN entry is skipped. This happens only
                // when the swipe is not a fallback.
                if ("2".equals(serviceCode) || "6".equals(serviceCode)) {
                    getApp().getSoundUtils().cardRead1Voice();
                    TradeProcessDialog.show(getContext(), TradeProcessDialog.TradeStatus.CARD_READER, "IC卡，请插卡...");
                    String amount = getBundle().getString("amount");
                    String message = "交易金额" + amount + "元\nIC卡，请插卡...";
                    getController().openCardReader(handler, getTransName(), message, getTxAmount());
                    return;
                }
            }
            // Cleared so that a later chip-card swipe on this instance is redirected to insertion
            // again.
            isFallBack = false;
            moduleType = CardType.SWIPER;
            pinInputHandler();
        } catch (Exception e) {
            // Any parse or reader error here sends message 28 to the handler instead of calling
            // transFails.
            handler.sendEmptyMessage(28);
        }
    }

    @Override
    public void pinInputHandler() {
        getApp().getSoundUtils().pinVoice();
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TradeProcessDialog.show(getContext(), TradeProcessDialog.TradeStatus.PIN, "请输入密码");
            }
        });
        // With a device keypad, the PIN is taken on the device through pinInput. Otherwise
        // PwdInputActivity opens with the card number and the amount prefixed by a full-width yen
        // sign.
        if (getApp().getDeviceType().isHavKeyboard()) {
            String cardNo = swipResult.getCardNo();
            String message = "请输入密码";
            pinInput(handler, cardNo, message);
        } else {
            Intent intent = new Intent(getContext(), PwdInputActivity.class);
            String cardNo = swipResult.getCardNo();
            intent.putExtra("cardNo", cardNo);
            String amount = "\uffe5" + getBundle().getString("amount");
            intent.putExtra("amount", amount);
            getContext().startActivity(intent);
        }
    }

    /**
     * Sends the consume request in doInBackground and turns the Boolean result into screens,
     * second issuance and listener callbacks on the UI thread.
     */
    class QuickPayTask extends AsyncTask<String, String, Boolean> {
        /**
         * True only when the request threw but the stored last transaction matched the request's
         * appFlowNo.
         */
        private boolean isGetTransDetailSuccess = false;
        TradeInfo tradeInfo = null;

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                TradeProcess.instance.finish();
                if (result) {
                    // A recovered transaction reuses the stored detail and opens
                    // ElectronicSignatureActivity. Otherwise signature builds order info from the
                    // last request and response.
                    if (isGetTransDetailSuccess) {
                        getApp().setTradeInfo(tradeInfo);
                        Intent intent = new Intent(getContext(), ElectronicSignatureActivity.class);
                        getContext().startActivity(intent);
                    } else {
                        String statusText = "交易成功";
                        signature(statusText, false);
                        // For an IC card, the last response's code and IC data go to
                        // secondIssuance. The flag is set first so that an error raised by it is
                        // swallowed in onError.
                        if (moduleType == CardType.ICCARD) {
                            isSecondIssuance = true;
                            TransactionMessage.TransactionResponse transactionResponse = RequestHandler.parseResponseData(RequestHandler
                                    .lastResponseData);
                            getController().secondIssuance(transactionResponse.getResponseCode(),
                                    transactionResponse.getIcCardTranData());
                        }
                    }
                    upTraceNo(true);
                    if (transHandlerListener != null) {
                        transHandlerListener.onTransSucceed();
                    }
                } else {
                    upTraceNo(true);
                    // isRetry stays true when there was no response at all or the code is "98".
                    // Only in that case is onTransFailed not called.
                    boolean isRetry = true;
                    if (RequestHandler.lastResponseData != null) {
                        String errorMsg = "交易失败：" + RequestHandler.lastResponseData.getRespCode() + " "
                                + RequestHandler.lastResponseData.getRespMsg();
                        transFails(errorMsg);
                        String respCode = RequestHandler.lastResponseData.getRespCode();
                        if (!"98".equals(respCode)) {
                            isRetry = false;
                        }
                    } else {
                        transFails("交易失败：无响应");
                    }
                    if (transHandlerListener != null && !isRetry) {
                        transHandlerListener.onTransFailed();
                    }
                }
            } catch (Exception e) {
                if (transHandlerListener != null) {
                    transHandlerListener.onTransFailed();
                }
            }

        }

        /**
         * 请求异常时查询最近一笔交易详情，流水号一致则视为交易成功
         */
        protected Boolean doInBackground(String... params) {
            Boolean status = false;
            try {
                // Without card data online, nothing is sent and the task reports true.
                if (!isOnline) {
                    status = true;
                } else {
                    // The formatted amount, the card type and a sceneType of "5" are put on
                    // swipResult before the request is built from it.
                    String amount = PayUtils.formatAmountYTF(getBundle().getString("amount"));
                    swipResult.setAmount(amount);
                    swipResult.setCardType(moduleType);

                    swipResult.getParams().put("sceneType", "5");

                    ResponseData response = RequestHandler.sendConsumeRequest(swipResult,
                            new ITransaction.RequestListener() {
                                @Override
                                public void request(TransactionMessage.TransactionRequest request, RequestData requestData) {
                                    TradeProcessDialog.startCountdown();
                                }
                            });
                    Log.i(TAG, "响应码：" + (response != null ? response.getRespCode() : "返回码为空"));
                    // Only "00" yields true. "A0" and every other code yield false.
                    if ("A0".equals(response.getRespCode())) {
                        status = false;
                    } else if (!"00".equals(response.getRespCode())) {
                        status = false;
                    } else {
                        status = true;
                    }

                }
            } catch (Exception e1) {
                e1.printStackTrace();
                // On an exception, the last stored transaction is compared with the appFlowNo of
                // the last ISO request. A match counts as success.
                tradeInfo = UserUtils.getLastTransDetail(getContext());
                if (tradeInfo != null && tradeInfo.appFlowNo.equals(RequestHandler.lastIsoRequest.getAppFlowNo())) {
                    isGetTransDetailSuccess = true;
                    status = true;
                } else {
                    status = false;
                }
            }
            return status;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Plays the request sound and shows the network dialog before the background work
            // starts.
            getApp().getSoundUtils().requstVoice();
            getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TradeProcessDialog.show(getContext(), TradeProcessDialog.TradeStatus.NETWORK, "正在请求，请稍后");
                }
            });
        }
    }

}
