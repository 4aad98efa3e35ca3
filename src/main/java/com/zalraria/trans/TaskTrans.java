/*
 * Runs a card payment for a mission or VIP-upgrade order: reads a chip card through EMV or a
 * magnetic swipe, collects the PIN, sends a consume request in the background and reports the
 * result. icCardHandler starts EMV on a worker thread, and onEmvFinished or onRequestOnline then
 * lead to pinInputHandler. onSwiperResult also leads there, unless a chip card needs to be
 * inserted. onPinInputResult launches QuickPayTask, whose onPostExecute shows the outcome, runs
 * chip second issuance, advances the trace number and notifies transHandlerListener.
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
import com.zalraria.model.PayType;
import com.zalraria.model.TradeInfo;
import com.zalraria.ui.PwdInputActivity;
import com.zalraria.ui.dialog.TradeProcessDialog;
import com.zalraria.ui.module.trans.ElectronicSignatureActivity;
import com.zalraria.ui.module.trans.VipUpgradeResultActivity;
import com.zalraria.utils.LogUtils;
import com.zalraria.utils.NumericUtils;
import com.zalraria.utils.PayUtils;
import com.zalraria.utils.UserUtils;

import java.math.BigDecimal;

public class TaskTrans extends BaseTrans {

	private static final String TAG = TaskTrans.class.getName();
	/**
	 * Static, so every instance shares one value; it is set once a card result has moved on to PIN
	 * entry, and onEmvFinished and QuickPayTask read it.
	 */
	private static boolean isOnline = false;
	/**
	 * Set by onFallback so that the next swipe of a chip card goes straight to PIN entry instead
	 * of asking for insertion; it is cleared once such a swipe is accepted.
	 */
	private boolean isFallBack = false;// 是否为降级刷卡
	private int mPayType;
	/**
	 * Set while secondIssuance runs so that onError absorbs the error instead of failing the
	 * trade.
	 */
	public boolean isSecondIssuance = false;

	public TaskTrans(Bundle bundle, Handler handler) {
		super(bundle, handler);
	}

	@Override
	public boolean isOpenCardReader() {
		return true;
	}

	@Override
	public void icCardHandler() {
		moduleType = CardType.ICCARD;
		new Thread() {
			@Override
			public void run() {
				try {
					// Reset before EMV starts so onEmvFinished can tell whether online processing
					// has already been requested.
					isOnline = false;
					String amount = bundle.getString("amount");
					mPayType = bundle.getInt("payType");
					// A null or malformed amount throws here, and the trade ends through
					// transFails.
					getController().startEmv(TaskTrans.this, 0, new BigDecimal(amount));
				} catch (Exception e) {
					transFails("交易异常" + e.getMessage());
				}
			}
		}.start();
	}

	@Override
	public void onRequestOnline(ReadCardResult swipResult) throws Exception {
		isOnline = true;
		this.swipResult = swipResult;
		pinInputHandler();
	}

	@Override
	public void onFallback() throws Exception {

		// Reopens the reader on a worker thread after a chip read fails, and shows the prompt on
		// the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					isFallBack = true;
					
					getContext().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							TradeProcessDialog.show(getContext(), TradeProcessDialog.TradeStatus.CARD_READER, "读卡异常，请重新刷卡...");
						}
					});
					

					getController().openCardReader(handler, getTransName(), "读卡异常，请重新刷卡...", getTxAmount());

					getApp().getSoundUtils().cardRead2Voice();

				} catch (Exception e) {
					
					e.printStackTrace();
					transFails("打开刷卡器异常");
				}
			}
		}).start();

	}

	@Override
	public void onEmvFinished(boolean success, ReadCardResult swipResult) throws Exception {
		// Skipped when onRequestOnline has already run, so PIN entry starts only once per EMV
		// session.
		if (!isOnline) {
			if (success) {
				this.swipResult = swipResult;
				onRequestOnline(swipResult);
			} else {
				transFails("读卡失败，交易取消");
			}
		}
	}

	@Override
	public void onSwiperResult(ReadCardResult swipResult) {
		try {
			isOnline = true;
			this.swipResult = swipResult;
			mPayType = bundle.getInt("payType");
			LogUtils.d("TaskTrans onSwiperResult payType = " + mPayType);
			String s2 = new String(swipResult.getSecondTrackData());
			// Track 2 is split at '='; for a part after it of 2512201, index 4 gives '2', the
			// first digit of the service code.
			String s4 = s2.split("=")[1];
			// 服务代码首位为2或6表示IC卡
			String cardType = s4.substring(4, 5);
			// A chip card swiped without a prior fallback is refused, and the reader reopens with
			// an insert prompt; any other swipe continues as a magnetic trade.
			if (!isFallBack && (("2".equals(cardType) || "6".equals(cardType)))) {
				getApp().getSoundUtils().cardRead1Voice();
				TradeProcessDialog.show(getContext(), TradeProcessDialog.TradeStatus.CARD_READER, "IC卡，请插卡...");
				
				StringBuffer sb = new StringBuffer();
				sb.append("交易金额");
				sb.append(bundle.getString("amount"));
				sb.append("元");
				sb.append("\n");
				sb.append("IC卡，请插卡...");
				
				getController().openCardReader(handler, getTransName(), sb.toString(), getTxAmount());
			} else {
				isFallBack = false;
				moduleType = CardType.SWIPER;
				pinInputHandler();
			}
		} catch (Exception e) {
			// Any parsing or reader error here is reported to the handler as message 28.
			handler.sendEmptyMessage(28);
		}
	}

	@Override
	public Long getTxAmount() {
		String amt = bundle.getString("amount");
		Long txAmount;
		try {
			// The amount string is converted by PayUtils.formatAmountYTF and parsed as a long; any
			// failure yields 0 instead of an exception.
			txAmount = NumericUtils.parseLong(PayUtils.formatAmountYTF(amt));
		} catch (Exception e) {
			txAmount = Long.valueOf(0);
		}
		return txAmount;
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

		// Devices with a keypad take the PIN through pinInput; others open PwdInputActivity with
		// the card number and an amount prefixed with ￥.
		if (getApp().getDeviceType().isHavKeyboard()) {
			pinInput(handler, swipResult.getCardNo(), "请输入密码");
		} else {
			Intent intent = new Intent(getContext(), PwdInputActivity.class);
			intent.putExtra("cardNo", swipResult.getCardNo());
			intent.putExtra("amount", "￥" + bundle.getString("amount"));
			getContext().startActivity(intent);
		}
	}

	@Override
	public void onPinInputResult(byte[] pin) {
		swipResult.setPin(pin);
		// The PIN must be stored on swipResult before the task starts, because the consume request
		// sends that object.
		new QuickPayTask().execute();
	}

	@Override
	public String getShowMessage() {
		return "交易金额" + bundle.getString("amount") + "元" + "\n请刷卡或插入IC卡...";
	}

	@Override
	public String getTransName() {

		return "正在交易";
	}

	@Override
	public void deviceConnected() {

	}

	@Override
	public void onError(Exception e) {
		// The first error during second issuance is absorbed and the flag is reset; any later
		// error fails the trade.
		if (isSecondIssuance) {
			isSecondIssuance = false;
		} else {
			transFails("交易异常,请重试");
		}
	}

	class QuickPayTask extends AsyncTask<String, String, Boolean> {

		private boolean isGetTransDetailSuccess = false;
		TradeInfo tradeInfo = null;
		
		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			try {
				String amount;
				// When no online request was made, the task reports success without contacting the
				// server.
				if (!isOnline) {
					flag = true;
				} else {
					amount = PayUtils.formatAmountYTF(bundle.getString("amount"));
					swipResult.setAmount(amount);
					swipResult.setCardType(moduleType);

					// Mission orders and any other pay type use scene 6; VIP upgrades use 7.
					String sceneType = "6";
					if (mPayType == PayType.MISSION.getIntValue()) {
						sceneType = "6";
					} else if (mPayType == PayType.VIP_UPGRADE.getIntValue()) {
						sceneType = "7";
					}
					LogUtils.d("TaskTrans sceneType = " + sceneType);
					swipResult.getParams().put("sceneType", sceneType);

					ResponseData responseData = RequestHandler.sendConsumeRequest(swipResult,
							new ITransaction.RequestListener() {
								@Override
								public void request(TransactionMessage.TransactionRequest request, RequestData data) {
									// Starts the dialog countdown once the request has been built.
									TradeProcessDialog.startCountdown();
								}
							});
					if (responseData != null) {
						Log.i(TAG, "响应码：" + responseData.getRespCode());
					} else {
						Log.i(TAG, "响应码：" + "返回码为空");
					}

					// A0 leaves flag false, the same as any code other than 00.
					if ("A0".equals(responseData.getRespCode())) {
					} else if ("00".equals(responseData.getRespCode())) {
						flag = true;
					} else {
						flag = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// 请求异常时以最近一笔交易明细确认交易结果
				tradeInfo = UserUtils.getLastTransDetail(getContext());
				// The trade counts as done only when the stored detail's app flow number matches
				// the request just sent; that detail is kept for the signature screen.
				if (tradeInfo != null && tradeInfo.appFlowNo.equals(RequestHandler.lastIsoRequest.getAppFlowNo())) {
					isGetTransDetailSuccess = true;
					flag = true;
				} else {
					flag = false;
				}
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// 响应码为98时不回调失败
			boolean notifyFailed = false;
			try {
				// Closes the TradeProcess screen before any result screen opens.
				TradeProcess.instance.finish();
				// VIP upgrades show VipUpgradeResultActivity for both outcomes; the failure
				// callback is skipped for code 98 and when there is no response at all.
				if (mPayType == PayType.VIP_UPGRADE.getIntValue()) {
					if (result) {
						upTraceNo(true);
						if (transHandlerListener != null) {
							VipUpgradeResultActivity.actionStart(getContext(), result, null, null);
							transHandlerListener.onTransSucceed();
						}
					} else {
						String respCode = RequestHandler.lastResponseData != null ? RequestHandler.lastResponseData.getRespCode() : null;
						String respMsg = RequestHandler.lastResponseData != null ? RequestHandler.lastResponseData.getRespMsg() : null;
						upTraceNo(true);
						if (RequestHandler.lastResponseData != null) {
							VipUpgradeResultActivity.actionStart(getContext(), result, respCode, respMsg);
							if (!"98".equals(respCode)) {
								notifyFailed = true;
							}
						} else {
							VipUpgradeResultActivity.actionStart(getContext(), result, respCode, "无响应");
						}
						if (transHandlerListener != null && notifyFailed) {
							transHandlerListener.onTransFailed();
						}
					}
				} else {
					if (result) {
						// A result recovered from the stored trade detail goes straight to
						// ElectronicSignatureActivity with that detail.
						if (isGetTransDetailSuccess) {
							getApp().setTradeInfo(tradeInfo);
							Intent intent = new Intent(getContext(), ElectronicSignatureActivity.class);
							getContext().startActivity(intent);
						} else {
							// For chip trades, the card receives the response code and IC data
							// taken from the last response before the signature step.
							if (moduleType == CardType.ICCARD) {
								isSecondIssuance = true;// 二次发卡期间的错误由onError忽略
								TransactionMessage.TransactionResponse response = RequestHandler.parseResponseData(RequestHandler.lastResponseData);
								getController().secondIssuance(response.getResponseCode(), response.getIcCardTranData());
							}
							signature("交易成功", false);
						}
						// Every branch that reaches a result advances the trace number, whether
						// the trade succeeded or failed.
						upTraceNo(true);
						if (transHandlerListener != null) {
							transHandlerListener.onTransSucceed();
						}
					} else {
						upTraceNo(true);
						if (RequestHandler.lastResponseData != null) {
							transFails("交易失败：" + RequestHandler.lastResponseData.getRespCode() + " " + RequestHandler.lastResponseData.getRespMsg());
							// Code 98 and a missing response both show the failure message without
							// calling onTransFailed.
							if (!"98".equals(RequestHandler.lastResponseData.getRespCode())) {
								notifyFailed = true;
							}
						} else {
							transFails("交易失败：无响应");
						}
						if (transHandlerListener != null && notifyFailed) {
							transHandlerListener.onTransFailed();
						}
					}
				}
			} catch (Exception e) {
				// An exception while presenting the result still reports failure to the listener.
				if (transHandlerListener != null) {
					transHandlerListener.onTransFailed();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Runs before doInBackground: it plays the request voice and switches the dialog to
			// the network stage.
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
