/*
 * Runs a card sale on the reader. A swipe or a chip read yields a ReadCardResult, and both paths
 * reach pinInputHandler, where the PIN is taken on the device keypad or on the phone.
 * onPinInputResult then starts ConsumeTask, which sends the sale off the UI thread and reports
 * approval, refusal or reversal. Three flags carry state between the callbacks: isOnline prevents
 * a second PIN prompt, isFallBack lets a chip card be swiped after a read error, and
 * isSecondIssuance absorbs a device error during second issuance.
 */
package com.zalraria.trans;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.zalraria.core.RequestData;
import com.zalraria.core.ResponseData;
import com.zalraria.core.exception.NetworkRequestException;
import com.zalraria.core.protocol.message.TransactionMessage;
import com.zalraria.device.CardType;
import com.zalraria.device.ReadCardResult;
import com.zalraria.ui.PwdInputActivity;
import com.zalraria.ui.dialog.TradeProcessDialog;
import com.zalraria.utils.NumericUtils;
import com.zalraria.utils.PayUtils;

import java.math.BigDecimal;

/**
 * 刷卡消费：刷磁条卡或插IC卡，输入密码，发送消费请求。批准后进入签购单；
 * 请求发出后没有应答时发起冲正。
 */
public class ConsumeTrans extends BaseTrans {

	/** 是否已请求联机（IC卡流程中避免重复输入密码） */
	private boolean isOnline = false;
	/** 是否为降级刷卡 */
	private boolean isFallBack = false;
	/** 二次发卡期间设备的错误不作为交易失败 */
	private boolean isSecondIssuance = false;

	public ConsumeTrans(Bundle bundle, Handler handler) {
		super(bundle, handler);
	}

	/**
	 * Nothing is done here; TradeProcess opens the card reader afterwards because isOpenCardReader
	 * returns true.
	 */
	@Override
	public void deviceConnected() {
	}

	@Override
	public boolean isOpenCardReader() {
		return true;
	}

	@Override
	public String getTransName() {
		return "消费";
	}

	@Override
	public String getShowMessage() {
		return "交易金额" + bundle.getString("amount") + "元" + "\n请刷卡或插入IC卡...";
	}

	@Override
	public Long getTxAmount() {
		// The bundle amount goes through PayUtils.formatAmountYTF and is parsed; any exception
		// along the way yields 0 rather than aborting.
		try {
			return NumericUtils.parseLong(PayUtils.formatAmountYTF(bundle.getString("amount")));
		} catch (Exception e) {
			return 0L;
		}
	}

	@Override
	public void icCardHandler() {
		moduleType = CardType.ICCARD;
		new Thread() {
			@Override
			public void run() {
				try {
					// Cleared so that onEmvFinished can tell whether onRequestOnline already ran
					// in this EMV session.
					isOnline = false;
					// A non-numeric amount makes the BigDecimal constructor throw, which ends the
					// sale through transFails.
					getController().startEmv(ConsumeTrans.this, 0, new BigDecimal(bundle.getString("amount")));
				} catch (Exception e) {
					transFails("交易异常" + e.getMessage());
				}
			}
		}.start();
	}

	@Override
	public void onSwiperResult(ReadCardResult result) {
		try {
			isOnline = true;
			this.swipResult = result;
			// 服务代码首位为2或6表示IC卡，非降级时提示插卡
			String serviceCode = result.getSecondTrackData().split("=")[1].substring(4, 5);
			if (!isFallBack && ("2".equals(serviceCode) || "6".equals(serviceCode))) {
				getApp().getSoundUtils().cardRead1Voice();
				TradeProcessDialog.show(getContext(), TradeProcessDialog.TradeStatus.CARD_READER, "IC卡，请插卡...");
				getController().openCardReader(handler, getTransName(),
						"交易金额" + bundle.getString("amount") + "元\nIC卡，请插卡...", getTxAmount());
			} else {
				// Fallback is single-use: once the swipe is accepted the flag is cleared, so the
				// next chip card swiped is again asked to insert.
				isFallBack = false;
				moduleType = CardType.SWIPER;
				pinInputHandler();
			}
		} catch (Exception e) {
			// Any failure here, such as track data with no '=', is sent to the handler as message
			// 28 instead of failing the sale directly.
			handler.sendEmptyMessage(28);
		}
	}

	@Override
	public void onRequestOnline(ReadCardResult result) throws Exception {
		isOnline = true;
		this.swipResult = result;
		pinInputHandler();
	}

	@Override
	public void onEmvFinished(boolean success, ReadCardResult result) throws Exception {
		// If onRequestOnline already ran, ConsumeTask decides the outcome, so this finish callback
		// does nothing.
		if (!isOnline) {
			if (success) {
				onRequestOnline(result);
			} else {
				transFails("读卡失败，交易取消");
			}
		}
	}

	@Override
	public void onFallback() throws Exception {
		// Lets the next swipe of a chip card skip the insert prompt and go straight to PIN entry.
		isFallBack = true;
		TradeProcessDialog.show(getContext(), TradeProcessDialog.TradeStatus.CARD_READER, "读卡异常，请重新刷卡...");
		getController().openCardReader(handler, getTransName(), "读卡异常，请重新刷卡...", getTxAmount());
		getApp().getSoundUtils().cardRead2Voice();
	}

	@Override
	public void onError(Exception e) {
		// One error is swallowed while second issuance runs, because the platform has already
		// approved the sale; the flag is then cleared.
		if (isSecondIssuance) {
			isSecondIssuance = false;
		} else {
			transFails("交易异常,请重试");
		}
	}

	@Override
	public void pinInputHandler() {
		getApp().getSoundUtils().pinVoice();
		TradeProcessDialog.show(getContext(), TradeProcessDialog.TradeStatus.PIN, "请输入密码");
		// 有键盘的设备在设备上输入密码，否则在手机上输入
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
		// AsyncTask.execute must be called on the UI thread, which holds when this comes from
		// TradeProcess.handleMessage.
		new ConsumeTask().execute();
	}

	/**
	 * 交易批准后的展示：签购单
	 */
	protected void onApproved() {
		signature("交易成功", true);
	}

	class ConsumeTask extends AsyncTask<String, String, Boolean> {

		/** 请求已发出但没有收到应答 */
		private boolean noAnswer = false;

		@Override
		protected void onPreExecute() {
			getApp().getSoundUtils().requstVoice();
			TradeProcessDialog.show(getContext(), TradeProcessDialog.TradeStatus.NETWORK, "正在请求，请稍后");
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Amount, card kind and optional rate are copied into the card data just before
				// sending.
				swipResult.setAmount(PayUtils.formatAmountYTF(bundle.getString("amount")));
				swipResult.setCardType(moduleType);
				if (bundle.getString("rate") != null) {
					swipResult.getParams().put(ReadCardResult.KEY_RATE, bundle.getString("rate"));
				}
				ResponseData responseData = RequestHandler.sendConsumeRequest(swipResult,
						new ITransaction.RequestListener() {
							@Override
							public void request(TransactionMessage.TransactionRequest request, RequestData data) {
								TradeProcessDialog.startCountdown();
							}
						});
				// HttpUtil 请求失败时返回 null：请求已发出却没有应答
				noAnswer = responseData == null;
				// Only response code 00 is an approval; any other code is a refusal that got a
				// reply, so no reversal follows.
				return responseData != null && "00".equals(responseData.getRespCode());
			} catch (NetworkRequestException e) {
				// A network error counts as unanswered only if a request was already built
				// (RequestHandler.lastIsoRequest is set).
				noAnswer = RequestHandler.lastIsoRequest != null;
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean approved) {
			// Ending the TradeProcess transaction first means card and PIN messages that arrive
			// later no longer reach this sale.
			TradeProcess.instance.finish();
			if (noAnswer) {
				// An unanswered request is reversed, and the trace number is not advanced on this
				// path.
				reversalTransThread("交易超时");
				if (transHandlerListener != null) {
					transHandlerListener.onTransFailed();
				}
				return;
			}
			// The trace number advances whenever the request was answered or failed locally,
			// whether the sale was approved or not.
			upTraceNo(true);
			if (approved) {
				try {
					// For chip cards, the response code and IC data of the last response go back
					// to the card; setting the flag first lets onError ignore a device error from
					// this step.
					if (moduleType == CardType.ICCARD) {
						isSecondIssuance = true;
						TransactionMessage.TransactionResponse response = RequestHandler.parseResponseData(RequestHandler.lastResponseData);
						getController().secondIssuance(response.getResponseCode(), response.getIcCardTranData());
					}
				} catch (Exception e) {
					// A second-issuance failure is only logged; the approved sale is still shown
					// and reported.
					e.printStackTrace();
				}
				onApproved();
				if (transHandlerListener != null) {
					transHandlerListener.onTransSucceed();
				}
			} else {
				if (RequestHandler.lastResponseData != null) {
					transFails("交易失败：" + RequestHandler.lastResponseData.getRespCode() + " "
							+ RequestHandler.lastResponseData.getRespMsg());
				} else {
					transFails("交易失败：无响应");
				}
				if (transHandlerListener != null) {
					transHandlerListener.onTransFailed();
				}
			}
		}
	}
}
