/*
 * Drives a Morefun card terminal through the static Controler API: key loading, MAC and PIN
 * calculation, swipe or insert card reading, and a two-step EMV chip transaction. connect installs
 * a plug-out listener on Controler, and disConnect records whether the user asked for the
 * disconnect so that listener can report it. startEmv keeps its listener so that secondIssuance,
 * called once the host has replied, can finish the chip flow and report the outcome. Card reading
 * runs on its own thread and answers through Handler message codes, while PIN and EMV results go
 * to the caller's Handler or listener.
 */
package com.zalraria.device.controller;

import android.os.Handler;
import android.os.Message;

import com.mf.mpos.pub.CommEnum;
import com.mf.mpos.pub.Controler;
import com.mf.mpos.pub.result.CalMacResult;
import com.mf.mpos.pub.result.CalPinResult;
import com.mf.mpos.pub.result.EmvDealOnlineRspResult;
import com.mf.mpos.pub.result.GetEmvDataResult;
import com.mf.mpos.pub.result.LoadMainKeyResult;
import com.mf.mpos.pub.result.LoadWorkKeyResult;
import com.mf.mpos.pub.result.OpenCardReaderResult;
import com.mf.mpos.pub.result.ReadMagcardResult;
import com.mf.mpos.pub.result.ReadPosInfoResult;
import com.mf.mpos.pub.result.StartEmvResult;
import com.newland.mtype.DeviceOutofLineException;
import com.newland.mtype.DeviceRTException;
import com.zalraria.core.util.ISOUtils;
import com.zalraria.device.ReadCardResult;
import com.zalraria.device.common.Const;
import com.zalraria.device.listener.EmvControllerListener;
import com.zalraria.device.resources.BluetoothDeviceContext;

import java.math.BigDecimal;

public abstract class AbstractMorefunDeviceController extends AbstractDeviceController {

	/**
	 * Set by startEmv and read by secondIssuance, so secondIssuance reports to the listener of the
	 * latest startEmv call.
	 */
	EmvControllerListener lastEmvControllerListener;// 银联二次授权时使用

	/**
	 * Installed into the static Controler.listener by connect; on plug-out it reports the loss
	 * with the current isUser flag, then clears the flag so a later unexpected loss reports false.
	 */
	Controler.IControlerListener listener = new Controler.IControlerListener() {
		@Override
		public void device_Plugout(String sBTAddrName) {
			if (deviceListener != null) deviceListener.onConnectLost(isUser, null);
			isUser = false;
		}

		@Override
		public void device_Plugin(String sdk) {}
	};

	boolean isUser = false;

	int mCardType = 0;

	@Override
	public void connect(BluetoothDeviceContext context) {
		Controler.listener = listener;
	}

	@Override
	public boolean isConnected() {
		return Controler.posConnected();
	}

	@Override
	public String getSN() {
		String sns = null;
		try {
			ReadPosInfoResult ret = Controler.ReadPosInfo();
			if (!ret.commResult.equals(CommEnum.COMMRET.NOERROR)) {
				// Each timeout retries by recursion using the shared idx: the first two timeouts
				// set idx to 1 and 2 and retry, the third sets it to 3, resets it to 0 and returns
				// null, so at most three reads are made. Other errors reset the terminal and
				// return null at once, and exceptions also give null.
				if (ret.commResult.equals(CommEnum.COMMRET.TIMEOUT)) {// 超时的话自动重试3次
					idx++;
					if (idx < 3) {
						sns = getSN();
					} else {
						idx = 0;
					}
				} else {
					Controler.ResetPos();
				}
			} else {
				sns = ret.sn;
				idx = 0;
			}
		} catch (Exception e) {}
		return sns;
	}

	/**
	 * 更新主密钥
	 * 
	 * @param keyData 密钥数据
	 * @param keyCheckData 密钥校验数据
	 */
	@Override
	public void loadMainKey(byte[] keyData, byte[] keyCheckData) {
		// The double-length key is split into two 8-byte halves at offsets 0 and 8, and the first
		// 4 bytes of keyCheckData are the check value; the device loads them as plaintext into key
		// index 0.
		byte[] mainKey1 = ISOUtils.subarray(keyData, 0, 8);
		byte[] mainKey2 = ISOUtils.subarray(keyData, 8, 8);

		// 获取密钥校验值
		byte[] checkCode = ISOUtils.subarray(keyCheckData, 0, 4);

		LoadMainKeyResult ret = Controler.LoadMainKey(CommEnum.MAINKEYENCRYPT.PLAINTEXT, CommEnum.KEYINDEX.INDEX0, CommEnum.MAINKEYTYPE.DOUBLE, mainKey1, mainKey2, checkCode);
		// A communication error or a refused load both reset the terminal and throw code 1010, so
		// callers must handle DeviceRTException.
		if (!ret.commResult.equals(CommEnum.COMMRET.NOERROR) || !ret.loadResult) {
			Controler.ResetPos();
			throw new DeviceRTException(1010, "主密钥写入失败");
		}
	}

	// 重试计数（计算mac、读取SN共用）
	int idx = 0;

	@Override
	public byte[] calcMac(byte[] input) {
		byte[] mac = null;
		try {
			CalMacResult ret = Controler.CalMac(CommEnum.MACALG.UCB, input, input.length);
			if (ret.commResult.equals(CommEnum.COMMRET.NOERROR)) {
				Controler.ResetPos();
				mac = ret.macvalue;
			}
		} catch (Exception e) {}
		// Same three-attempt rule as getSN through idx: an error or exception leaves mac null and
		// retries, and after the third failure idx is reset and null is returned; success also
		// resets idx. A null input throws inside the try and counts as a failure.
		if (mac == null) {
			idx++;
			if (idx < 3) {
				mac = calcMac(input);
			} else {
				idx = 0;
			}
		} else {
			idx = 0;
		}
		return mac;
	}

	/**
	 * 更新工作密钥
	 */
	@Override
	public void updateWorkingKey(byte[] input) {
		// Expects at least 40 bytes laid out as PIN key 0-15, PIN check value 16-19, MAC key
		// 20-27, eight skipped bytes 28-35 and MAC check value 36-39; a shorter array makes
		// arraycopy throw.
		byte[] pinkey = new byte[16];
		byte[] mackey = new byte[8];
		byte[] pinkeyCV = new byte[4];
		byte[] mackeyCV = new byte[4];
		int index = 0;
		System.arraycopy(input, index, pinkey, 0, pinkey.length);
		index += pinkey.length;
		System.arraycopy(input, index, pinkeyCV, 0, pinkeyCV.length);
		index += pinkeyCV.length;
		System.arraycopy(input, index, mackey, 0, mackey.length);
		// mackey 之后跳过8字节才是 mackey 校验值
		index += mackey.length + 8;
		System.arraycopy(input, index, mackeyCV, 0, mackeyCV.length);
		index += mackeyCV.length;

		// The sliced check values only feed the console log below; the device receives the whole
		// input unchanged.
		String spinCV = ISOUtils.hexString(pinkeyCV);
		String smacCV = ISOUtils.hexString(mackeyCV);

		System.out.println("pinkeycv:" + spinCV);
		System.out.println("mackeycv:" + smacCV);

		LoadWorkKeyResult ret = Controler.LoadWorkKey(CommEnum.KEYINDEX.INDEX0, CommEnum.WORKKEYTYPE.DOUBLE, input, input.length);
		// A communication error or refused load resets the terminal and throws code 1009.
		if (!ret.commResult.equals(CommEnum.COMMRET.NOERROR) || !ret.loadResult) {
			Controler.ResetPos();
			throw new DeviceRTException(1009, "工作密钥写入失败");
		}
	}

	@Override
	public void openCardReader(final Handler handler, final String transName, final String screenShow, final long amount) {
		// The reader calls run on a new thread and report back only through handler message codes.
		new Thread(new Runnable() {
			@Override
			public void run() {
				OpenCardReaderResult openreturnObj = Controler.OpenCardReader(transName, amount, Const.TRANS_CONNECT_TIMEOUT_MILL, CommEnum.OPENCARDTYPE.COMBINED, screenShow);
				// Card type is checked before the comm result, so a timeout or cancel at the card
				// prompt gives 26 or 27 whatever the comm result is.
				if (openreturnObj.cardType == CommEnum.SWIPECARDTYPE.TIMEOVER) {
					handler.sendEmptyMessage(26);// 读卡超时
					return;
				} else if (openreturnObj.cardType == CommEnum.SWIPECARDTYPE.USERCACEL) {
					handler.sendEmptyMessage(27);// 用户取消
					return;
				} else if (openreturnObj.commResult.equals(CommEnum.COMMRET.NOERROR)) {
					handler.sendEmptyMessage(14);
				} else if (openreturnObj.commResult.equals(CommEnum.COMMRET.TIMEOUT)) {
					handler.sendEmptyMessage(26);
					return;
				} else if (openreturnObj.commResult.equals(CommEnum.COMMRET.CONNDISCONNECT)) {
					// A lost link calls disConnect(false) and sends no handler message, so the
					// plug-out listener reports the loss as not user-made.
					disConnect(false);
					return;
				} else {
					Controler.ResetPos();
					handler.sendEmptyMessage(28);// 读卡失败
					return;
				}

				if (openreturnObj.cardType == CommEnum.SWIPECARDTYPE.MAGCARD || openreturnObj.cardType == CommEnum.SWIPECARDTYPE.FORCEIC) {
					System.out.println("开始调用读卡指令");
					ReadMagcardResult ret = Controler.ReadMagcard(CommEnum.READCARDTRACK.COMBINED_N, CommEnum.PANMASK.NOMASK);

					System.out.println("读卡结束");
					if (ret.commResult.equals(CommEnum.COMMRET.NOERROR)) {
						// 成功之后
						ReadCardResult readCardResult = new ReadCardResult();
						// Every 'D' becomes '=' and every 'F' is dropped, e.g. "1234D5678F"
						// becomes "1234=5678".
						readCardResult.setCardNo(ret.sPan.replace("D", "=").replace("F", ""));
						readCardResult.setSecondTrackData(ret.sTrack2.replace("D", "=").replace("F", ""));
						readCardResult.setEffectiveDate(ret.sExpData);
						// 25 carries the ReadCardResult in message.obj.
						Message message = handler.obtainMessage(25);// 读卡成功
						message.obj = readCardResult;
						message.sendToTarget();
					} else if (ret.commResult.equals(CommEnum.COMMRET.TIMEOUT)) {
						handler.sendEmptyMessage(26);
					} else {
						handler.sendEmptyMessage(28);
					}
				} else if (openreturnObj.cardType == CommEnum.SWIPECARDTYPE.ICCARD) {// 如果是插卡则返回读取卡
					handler.sendEmptyMessage(39);
				} else if (openreturnObj.cardType == CommEnum.SWIPECARDTYPE.FORCEIC) {
					handler.sendEmptyMessage(28);
				} else {
					handler.sendEmptyMessage(28);
				}
			}
		}).start();
	}

	@Override
	public void cancelCardReader() {
		Controler.CancelComm();
	}

	@Override
	public void encryptPin(final Handler handler, String cardNo, String pin) {
		try {
			// Runs on the caller's thread; success posts 29 with the PIN block in obj, while a
			// device error or an exception (a null pin, for instance) resets the terminal and
			// posts 49.
			CalPinResult ret = Controler.CalPin(pin.getBytes(), cardNo);
			if (ret.commResult.equals(CommEnum.COMMRET.NOERROR)) {
				Message message = handler.obtainMessage(29);// 密码加密成功
				message.obj = ret.pinBlock;
				message.sendToTarget();
			} else {
				Controler.ResetPos();
				handler.sendEmptyMessage(49);// 密码加密失败
			}
		} catch (Exception e) {
			Controler.ResetPos();
			handler.sendEmptyMessage(49);
		}
	}

	public boolean parseBoolean(String value) {
		boolean b = false;
		try {
			// Only null, "0" and "false" give false; the compare is case-sensitive, so "FALSE" or
			// "1" give true.
			b = !(value == null || value.equals("0") || value.equals("false"));
		} catch (Exception e) {}
		return b;
	}

	@Override
	public void startEmv(EmvControllerListener emvControllerListener, int cardTransType, BigDecimal amount) {
		try {
			// 开始EMV
			Controler.CancelComm();
		} catch (Exception e) {}
		lastEmvControllerListener = emvControllerListener;
		try {
			// Codes 0, 2 and 31 map to sale, void and balance; any other code stays a sale.
			CommEnum.TRANSTYPE type = CommEnum.TRANSTYPE.FUNC_SALE;
			if (cardTransType == 0) {
				type = CommEnum.TRANSTYPE.FUNC_SALE;
			} else if (cardTransType == 2) {
				type = CommEnum.TRANSTYPE.FUNC_VOID_SALE;
			} else if (cardTransType == 31) {//余额
				type = CommEnum.TRANSTYPE.FUNC_BALANCE;
			}
			StartEmvResult ret;
			// The BigDecimal is cut to a long with its fraction dropped, e.g. 12.99 becomes 12,
			// and null becomes 0.
			ret = Controler.StartEmv(amount != null ? amount.longValue() : 0, 0, type, CommEnum.ECASHPERMIT.FORBIT, CommEnum.EMVEXECTYPE.FULL, CommEnum.FORCEONLINE.NO);
			boolean result = false;
			// Connection is checked after StartEmv returns; the thrown exception lands in the
			// outer catch and reaches onError.
			if (!isConnected()) {
				throw new DeviceOutofLineException("device not connect!");
			}
			if (ret.commResult.equals(CommEnum.COMMRET.NOERROR)) {
				if (!ret.execResult.equals(CommEnum.STARTEMVRESULT.REJECT) && !ret.execResult.equals(CommEnum.STARTEMVRESULT.FAIL)) {
					result = true;
				}
			}

			// A clean exchange with a REJECT or FAIL result goes to onError, while a communication
			// failure asks the listener to fall back and resets the terminal.
			if (!result) {
				if (ret.commResult.equals(CommEnum.COMMRET.NOERROR)) {
					// 交易失败
					Exception exception = new Exception("IC卡执行流程出错:" + ret.execResult.name());
					emvControllerListener.onError(exception);
				} else {
					// 降级
					emvControllerListener.onFallback();
					Controler.ResetPos();
				}
			} else {
				// EMV成功
				// 获取卡号等信息
				GetEmvDataResult getEmvDataResult = Controler.GetEmvData(type, true);
				if (!getEmvDataResult.commResult.equals(CommEnum.COMMRET.NOERROR)) {
					emvControllerListener.onError(new Exception("获取EMV数据错误"));
				} else {
					ReadCardResult readCardResult = new ReadCardResult();
					readCardResult.setCardNo(getEmvDataResult.pan.replace("D", "=").replace("F", ""));
					readCardResult.setCardSequenceNumber(getEmvDataResult.pansn);
					readCardResult.setSecondTrackData(getEmvDataResult.track2.replace("D", "=").replace("F", ""));
					readCardResult.setEffectiveDate(getEmvDataResult.expiredate);
					readCardResult.setField55Data(getEmvDataResult.tlvData);
					emvControllerListener.onRequestOnline(readCardResult);
				}
			}
		} catch (Exception e) {
			emvControllerListener.onError(e);
		}
	}

	// emv 二次授权，emv读芯片没有真正完成，有些操作需要在读卡完成后执行
	@Override
	public void secondIssuance(String respCode, byte[] field55) {
		EmvControllerListener deviceEmvControllerListener = lastEmvControllerListener;
		boolean exception = true;
		try {
			// Without a prior startEmv nothing is sent to the device and no callback runs.
			if (deviceEmvControllerListener == null) return;
			// Host response code "00" counts as approved; a null respCode or field55 throws here
			// and takes the catch path.
			EmvDealOnlineRspResult resp = Controler.EmvDealOnlineRsp(respCode.equals("00"), field55, field55.length);
			// Only a clean exchange with a SUCC result ends EMV and reports true; any other
			// outcome resets the terminal and ends EMV, then reports false.
			if (resp.commResult.equals(CommEnum.COMMRET.NOERROR) && resp.authResult != null && resp.authResult.equals(CommEnum.EMVDEALONLINERSP.SUCC)) {
				Controler.EndEmv();
				lastEmvControllerListener.onEmvFinished(true, null);
				exception = false;
				return;
			} else {
				Controler.ResetPos();
				Controler.EndEmv();
				exception = false;
			}
		} catch (Exception e) {}
		// Runs at most once, and only when an exception skipped the EndEmv calls above; if
		// onEmvFinished(true) itself threw, EMV is ended again and false is also reported.
		while (exception) {
			Controler.EndEmv();
			exception = false;
		}
		try {
			lastEmvControllerListener.onEmvFinished(false, null);
		} catch (Exception e) {}
	}

	@Override
	public void cancelEmv() {
		try {
			Controler.EndEmv();
		} catch (Exception e) {}
	}

	@Override
	public void disConnect(boolean isUser) {
		try {
			// The flag is stored before disconnecting so the plug-out listener can report whether
			// the user asked for it.
			this.isUser = isUser;
			Controler.disconnectPos();
		} catch (Exception e) {}
	}

	@Override
	public void onDestroy() {
		try {
			Controler.Destory();
		} catch (Exception e) {}
	}

	@Override
	public byte[] encrypt(int encryptType, byte[] data) {
		return null;
	}
}
