/*
 * Drives a card reader over Bluetooth LE through one BLECommandController and reports most
 * outcomes as numbered messages to the TradeProcess handler. init must run first, because it
 * creates that controller and most other methods use it without a null check. openCardReader runs
 * a synchronous swipe on a worker thread and stores the reply in mCmdret. checkCard then handles
 * magnetic cards itself, while for IC cards startEmv later reads the same mCmdret and passes the
 * card data to an EMV listener. secondIssuance finishes that EMV flow through the listener saved
 * by startEmv, and ITCommunicationCallBack forwards some reader events to the handler.
 */
package com.zalraria.device.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elvotro.android.ftf.Util;
import com.elvotro.android.lib.Logger;
import com.elvotro.android.lib.SecurityUtils;
import com.elvotro.protol.android.BLECommandController;
import com.elvotro.protol.android.CommandReturn;
import com.elvotro.protol.android.CommunicationListener;
import com.elvotro.protol.android.ProtocolType;
import com.elvotro.protol.android.TransactionDateTime;
import com.elvotro.protol.android.TransactionInfo;
import com.elvotro.protol.android.TransationCurrencyCode;
import com.elvotro.protol.android.TransationTime;
import com.elvotro.protol.android.TransationType;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.util.ISOUtils;
import com.zalraria.core.util.DesUtils;
import com.zalraria.device.DeviceType;
import com.zalraria.device.ReadCardResult;
import com.zalraria.device.annotation.ControllerAmnotation;
import com.zalraria.device.listener.DeviceListener;
import com.zalraria.device.listener.EmvControllerListener;
import com.zalraria.device.resources.BluetoothDeviceContext;
import com.zalraria.trans.TradeProcess;

import java.math.BigDecimal;
import java.security.SecureRandom;

@ControllerAmnotation(DeviceType.I21B)
public class I21BController extends AbstractDeviceController {

	static Logger logger = Logger.getInstance(I21BController.class);

	/**
	 * Created once in init on the UI thread; it stays null until that runnable has run.
	 */
	protected BLECommandController itcommm;

	private String str;

	/**
	 * Read from TradeProcess.instance when the object is built, so that handler receives every
	 * numbered message this class sends.
	 */
	private Handler mHandler = TradeProcess.instance;// 刷卡结果
	private int count = 0;
	/**
	 * Flipped on each exception in connect, so exceptions alternate between sending message 1 and
	 * calling onConnectFailed on the listener.
	 */
	private boolean isFailed = false;
	boolean inStop = false;

	/**
	 * Holds the latest swipe reply. statEmvSwiperI21 replaces it, and checkCard and startEmv read
	 * it; before any swipe it is an empty CommandReturn, not null.
	 */
	private CommandReturn mCmdret = new CommandReturn();

	byte[] random = "123".getBytes();// 随机数
	byte[] cash = "23347".getBytes();// 金额

	byte[] data = { 0x11, 0x12, 0x13, 0x14, 0x15, (byte) 0xAB, (byte) 0xCD, 0x11, 0x12, 0x13, 0x14, 0x15,
			(byte) 0xAB, (byte) 0xCD, 0x11, 0x12, 0x13, 0x14, 0x15, (byte) 0xAB, (byte) 0xCD, 0x11, 0x12, 0x13,
			0x14, 0x15, (byte) 0xAB, (byte) 0xCD, 'C', '1', '3', '3', '5', 'A', '7', '9' };

	byte[] vendor = "123456789012345".getBytes();// 终端唯一序列号
	byte[] terid = "32145678".getBytes();// 终端id

	EmvControllerListener lastEmvControllerListener;

	ProtocolType protocolType = ProtocolType.PROTOCOL_32;

	String[] Pdata = {
			"11      商户名称：***\n商户存根            请妥善保管\n",
			"12    商户名称：***\n持卡人存根             请妥善保管\n",
			"00商户编号（MERCHAANT NO） 123456",
			"00终端编号（TERMINAL NO） 123456", "00发卡行：中国银行", "00卡号（CARD NO）622209******6620",
			"00交易类型（TRANS TYPE）", "00    消费（SALE）", "00交易时间（DATE/TIME）",
			"00    2012/12/02   19:05:26", "00参考号（REFERENCE NO）P000000000324",
			"00交易金额（RMB）￥ 200.00", "00交易金额：1000.00元", "21持卡人签名\n\n\n\n\n\n\n本人确认以上交易",
			"21持卡人签名\n\n\n\n\n\n\n本人确认以上交易，同意将其计入本卡账户\nI ACKNOWLEDGE SATISFACTORY RECEIPT OF RELATIVE GOODS/SERVICES",
			"22" };

	/**
	 * Passed to BLECommandController.GetInstance in init, so reader events arrive on this inner
	 * class.
	 */
	ITCommunicationCallBack cccallback = new ITCommunicationCallBack();

	public I21BController() {

	}

	@Override
	public byte[] calcMac(byte[] data) {
		logger.error("calcMac-------------->");

		CommandReturn cardRequest = new CommandReturn();

		byte[] returnMAC = null;
		try {
			cardRequest = itcommm.calculateMac(0, 0x00, 1, null, null, data);

			if (cardRequest != null && cardRequest.Return_PSAMMAC != null) {
				returnMAC = cardRequest.Return_PSAMMAC;
				String macpin = Util.BcdToString(cardRequest.Return_PSAMMAC);
				logger.error("cmdtest getMAC=" + macpin);
			} else {
				logger.error("cmdtest getMAC=null");
				returnMAC = null;
			}

		} catch (Exception e) {
			logger.error("calcMac error: " + e);
			e.printStackTrace();
		}
		return returnMAC;
	}

	@Override
	public void cancelCardReader() {
		logger.error("cancelCardReader-------------->");
		// Closes the whole device connection, not just the pending card read.
		itcommm.closeDevice();
	}

	@Override
	public void cancelEmv() {
		logger.error("cancelEmv-------------->");
	}

	/**
	 * Dispatches on mCmdret.CardType: 0 (magnetic) is parsed here and sent as message 25 carrying
	 * a ReadCardResult, 1 (IC) sends message 39 and leaves parsing to startEmv, and 2 sends
	 * failure message 28; any other value sends nothing.
	 */
	protected void checkCard() {
		if (this.mCmdret == null) {
			// 刷卡失败
			mHandler.sendEmptyMessage(28);
			return;
		}
		int cardType = this.mCmdret.CardType;
		// 刷卡类型 0刷卡 1IC 2其他
		if (cardType == 0) {
			logger.error("swipeCard ------------ >");
			// 提示刷卡中
			mHandler.sendEmptyMessage(14);

			try {
				if (mCmdret == null || mCmdret.Return_Result != 0) {
					// 刷卡失败
					mHandler.sendEmptyMessage(28);
					return;
				}

				String pan = new String(mCmdret.Return_CardNo);
				String secondTrack = Util.BinToHex(mCmdret.Return_PSAMTrack);
				String expiryDate = Util.BinToHex(mCmdret.cardexpiryDate, 0, mCmdret.cardexpiryDate.length);

				byte track1Length = 0;
				byte track1Length2 = 0;
				byte track1Length3 = 0;
				byte[] trackLengths = mCmdret.trackLengths;

				// Track lengths are used only when exactly three are present; otherwise the track
				// 2 length stays 0 and track2 becomes an empty string.
				if (trackLengths != null && trackLengths.length == 3) {
					track1Length = trackLengths[0];
					track1Length2 = trackLengths[1];
					track1Length3 = trackLengths[2];
				}
				logger.error("track1Length2 = " + track1Length2);

				// The second length counts bytes, so it is doubled to get hex digits: with 19, the
				// first 38 digits are kept. D becomes the '=' separator and F padding is removed,
				// so "...D2512...F" becomes "...=2512...". A length longer than the data makes
				// substring throw, which the catch below reports as message 28.
				String track2 = secondTrack.substring(0, track1Length2 * 2).replace("D", "=").replace("F", "");

				// 转换。设置值
				StringBuffer cardexpiryDate = new StringBuffer();
				// Keeps only the odd-index hex digits, because each digit sits in the low nibble
				// of its byte: hex "02050102" yields "2512".
				for (int i = 0; i < expiryDate.length(); i++) {
					if (i % 2 == 1) {
						cardexpiryDate.append(expiryDate.substring(i, i + 1));
					}
				}
				ReadCardResult readCardResult = new ReadCardResult();
				readCardResult.setCardNo(pan);
				readCardResult.setSecondTrackData(track2);
				readCardResult.setEffectiveDate(cardexpiryDate.toString());

				// 刷卡成功
				Message msgreg = mHandler.obtainMessage(25);
				msgreg.obj = readCardResult;
				msgreg.sendToTarget();

				logger.error("swipeCard success ------------ >");
			} catch (Exception e) {
				mHandler.sendEmptyMessage(28);
			}

		} else if (cardType == 1) {
			// 刷卡类型 0刷卡 1IC 2其他
			logger.error("icCard ------------ >");
			mHandler.sendEmptyMessage(39);
		} else if (cardType == 2) {
			// 刷卡类型 0刷卡 1IC 2其他
			logger.error("doubleTrack ---------------- >");
			mHandler.sendEmptyMessage(28);
		}

	}

	@Override
	public void connect(final BluetoothDeviceContext devcie) {
		if (isConnected()) {
			return;
		}
		String address = devcie.getAddress();
		try {
			int retval = openDevice(address);

			if (retval == 0) {

				// 连接成功
				mHandler.sendEmptyMessage(4);

			} else {
				// 连接失败
				mHandler.sendEmptyMessage(7);
			}

		} catch (Exception e) {
			if (isFailed) {
				deviceListener.onConnectFailed(e);
				isFailed = false;
			} else {
				mHandler.sendEmptyMessage(1);
				isFailed = true;
			}
		}

	}

	@Override
	public void disConnect(boolean showtip) {
		itcommm.closeDevice();
	}

	@Override
	public byte[] encrypt(int keyIndex, byte[] plainBytes) {
		logger.error("encrypt -------->");
		return null;
	}

	@Override
	public void encryptPin(Handler handler, String cardNo, String payPwd) {
		logger.error("encryptPin -------->");
		// 第一步，格式化密码
		String pin = "0" + payPwd.length() + payPwd;
		// Pads to 16 hex digits: payPwd "123456" gives "06123456FFFFFFFF".
		if (pin.length() < 16) {
			int temp = 16 - pin.length();
			for (int i = 0; i < temp; i++) {
				pin = pin + "F";
			}
		}
		logger.error("补位后的密码");
		// 第二步，转为主密钥加密
		byte[] bpin = Util.HexToBin(pin);
		// Takes the 12 PAN digits before the check digit. "6222091234566620" gives
		// "0000209123456662". cardNo must have at least 13 characters or substring throws.
		String spankey = "0000" + cardNo.substring(cardNo.length() - 13, cardNo.length() - 1);
		logger.error(spankey);
		byte[] bpankey = Util.HexToBin(spankey);
		// pan ^ pin
		for (int i = 0; i < bpankey.length; i++) {
			bpin[i] = (byte) (bpin[i] ^ bpankey[i]);
		}
		logger.error("格式化后的pin");

		// 得ksn
		String ksn = getKsn();
		// An empty KSN, which getKsn returns when the reader fails, also ends here.
		if (ksn.length() < 16) {
			logger.error("ksn error");
			// 加密失败
			mHandler.sendEmptyMessage(49);
			return;
		}

		String ksndes = ksn.substring(0, 16);
		logger.error("ksndes:" + ksndes);
		byte[] key = "12345678".getBytes();
		SecurityUtils s = new SecurityUtils();
		// 得到次密钥
		byte[] pinKeyenc = s.subKey(Util.HexToBin(ksndes + ksndes), key);

		logger.error("本次临时密钥");
		// CBC模式下加密
		byte[] encryPin = s.encryptoCBCKey2(bpin, pinKeyenc);
		logger.error("加密后的pin");

		// pin转加密（密码，明文密码）
		CommandReturn commandReturn = new CommandReturn();

		// The reader receives the same key bytes and the CBC-encrypted block, and returns the
		// block in transPin.
		commandReturn = itcommm.transPin(key, encryPin);
		if (commandReturn != null && commandReturn.Return_Result == 0) {

			logger.error("pin转加密成功");
			// The hex round trip yields the same byte values as transPin.
			byte[] temppin = Util.HexToBin(Util.BinToHex(commandReturn.transPin, 0, commandReturn.transPin.length));
			// 加密成功
			Message msgreg = mHandler.obtainMessage(29);
			msgreg.obj = temppin;
			msgreg.sendToTarget();

		} else {
			logger.error("密钥失败"
					+ (commandReturn == null ? "null" : Util.toHex(commandReturn.Return_Result)));
			// 加密失败
			mHandler.sendEmptyMessage(49);
		}

	}

	/**
	 * Returns the KSN as uppercase-or-lowercase hex as produced by Util.BinToHex, or "" when the
	 * reply fails or carries no bytes.
	 */
	public String getKsn() {

		CommandReturn commandReturn = itcommm.getKsnI21();
		String ksn = "";
		if (commandReturn != null && commandReturn.Return_Result == 0) {
			if (commandReturn.ksn != null && commandReturn.ksn.length > 0) {

				ksn = Util.BinToHex(commandReturn.ksn, 0, commandReturn.ksn.length);
				logger.error(ksn);
			}

		}

		return ksn;
	}

	@Override
	public String getSN() {
		CommandReturn commandReturn = itcommm.getKsnI21();
		StringBuffer sb = new StringBuffer();
		if (commandReturn != null && commandReturn.Return_Result == 0) {
			if (commandReturn.ksn != null && commandReturn.ksn.length > 0) {

				String ksn = Util.BinToHex(commandReturn.ksn, 0, commandReturn.ksn.length);
				String serialno = ksn.substring(0, 20);

				for (int i = 0; i < serialno.length(); i++) {
					if (i % 2 == 1) {
						sb.append(serialno.substring(i, i + 1));
					}
				}
				logger.error(ksn);
				logger.error(sb.toString());
			}

		}

		return sb.toString();
	}

	@Override
	public void init(final Context context, DeviceListener deviceListener) {
		super.init(context, deviceListener);
		this.context = context;

		Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The null check keeps a single controller per instance across repeated init
				// calls.
				if (itcommm == null) {
					itcommm = BLECommandController.GetInstance(context, cccallback);
					itcommm.setConectStyle(true);
				}
			}
		});

	}

	@Override
	public boolean isConnected() {
		// Returns false before init has created the controller.
		return itcommm == null ? false : itcommm.isConnected();
	}

	@Override
	public void loadMainKey(byte[] mainkey, byte[] keyCheck) {
		CommandReturn commandReturn = new CommandReturn();
		// 先加密
		byte[] key = ISOUtils.hex2byte("00000000000000000000000000000000");
		byte[] mainkey_encrypt = null;
		try {
			mainkey_encrypt = DesUtils.encodeDESede(mainkey, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String check = ISOUtils.hexString(keyCheck).substring(0, 8);
		byte[] mainkey_String = Util.HexToBin(ISOUtils.hexString(mainkey_encrypt) + check);
		try {
			// 下装主密钥
			commandReturn = itcommm.Get_TMK(mainkey_String);
		} catch (Exception e) {
		}
		if (commandReturn != null && commandReturn.Return_Result == 0) {
			logger.error("loadMainKey success ---------->");
		} else {
			logger.error("loadMainKey error ---------->"
					+ (commandReturn == null ? "null" : Util.toHex(commandReturn.Return_Result)));
			throw new DeviceRTException(1010, "主密钥写入失败");
		}

	}

	@Override
	public void onDestroy() {
		logger.error("onDestroy-------------->");
		itcommm.closeDevice();
	}

	@Override
	public void openCardReader(final Handler handler, String amount, String cashBackAmount, final long cash) {

		logger.error("openCardrReader ----------------- >");

		new Thread(new Runnable() {

			@Override
			public void run() {
				statEmvSwiperI21(cash);
				checkCard();
			}
		}).start();

	}

	public int openDevice(String address) {

		return itcommm.openDevice(address);
	}

	@Override
	public void secondIssuance(final String ispayingICCardResult, final byte[] irewriteData) {
		logger.error("secondIssuance-------------->");

		new Thread(new Runnable() {

			@Override
			public void run() {
				boolean isError = false;
				try {

					EmvControllerListener listener = lastEmvControllerListener;
					if (listener == null) {
						return;
					}
					CommandReturn commandReturn = new CommandReturn();

					commandReturn = itcommm.secondIssuanceRe(ispayingICCardResult, irewriteData);

					if (commandReturn != null && commandReturn.Return_Result == 0) {
						if (commandReturn.resultIC == 0) {
							lastEmvControllerListener.onEmvFinished(true, null);
							return;
						}
					} else {
						logger.error("----------------->" + Util.toHex(commandReturn.Return_Result));
					}
				} catch (Exception e) {
					isError = true;
				}
				if (isError) {
					logger.error("second ------------- > error");
				}

				// 未成功时通知失败
				try {
					// Wrapped so that an exception from the listener does not escape the worker
					// thread.
					lastEmvControllerListener.onEmvFinished(false, null);
				} catch (Exception e) {
				}

			}
		}).start();
	}

	public void setlistener(CommunicationListener listener) {
		itcommm.setlistener(listener);
	}

	@Override
	public void startEmv(EmvControllerListener listener, int readCardAndEnterPinRequest, BigDecimal amount) {
		logger.error("startEmv ----------- >");
		lastEmvControllerListener = listener;
		try {
			if (this.mCmdret == null || mCmdret.Return_Result != 0) {
				listener.onFallback();
				return;
			}
			String pan = new String(mCmdret.Return_CardNo);
			String secondTrack = Util.BinToHex(mCmdret.Return_PSAMTrack);
			// 有效期
			String expiryDate = Util.BinToHex(mCmdret.cardexpiryDate, 0, mCmdret.cardexpiryDate.length);
			String CardSerial = Util.BinToHex(mCmdret.CardSerial, 0, mCmdret.CardSerial.length);

			String DataInfo = Util.BinToHex(mCmdret.emvDataInfo, 0, mCmdret.emvDataInfo.length);

			byte track1Length = 0;
			byte track1Length2 = 0;
			byte track1Length3 = 0;
			byte[] trackLengths = mCmdret.trackLengths;

			if (trackLengths != null && trackLengths.length == 3) {
				track1Length = trackLengths[0];
				track1Length2 = trackLengths[1];
				track1Length3 = trackLengths[2];
			}

			// The same track 2 conversion as in checkCard, using the second of the three track
			// lengths.
			String track2 = secondTrack.substring(0, track1Length2 * 2).replace("D", "=").replace("F", "");

			// 转换。设置值
			StringBuffer cardexpiryDate = new StringBuffer();
			for (int i = 0; i < expiryDate.length(); i++) {
				if (i % 2 == 1) {
					cardexpiryDate.append(expiryDate.substring(i, i + 1));
				}
			}
			ReadCardResult readCardResult = new ReadCardResult();
			readCardResult.setCardNo(pan);
			readCardResult.setSecondTrackData(track2);
			readCardResult.setEffectiveDate(cardexpiryDate.toString());
			readCardResult.setCardSequenceNumber(CardSerial);
			readCardResult.setField55Data(Util.HexToBin(DataInfo));
			logger.error("track1Length2 = " + track1Length2);
			logger.error("CardSerial = " + CardSerial);
			logger.error("DataInfo = " + DataInfo);
			listener.onRequestOnline(readCardResult);

			return;

		} catch (Exception e) {
			e.printStackTrace();
			listener.onError(e);
		}

	}

	/**
	 * 刷卡获取信息
	 */

	public void statEmvSwiperI21(long amount) {

		logger.error("statEmvSwiperI21---------->");
		TransactionInfo trance = new TransactionInfo();

		TransactionDateTime dateTime = new TransactionDateTime();
		dateTime.setDateTime(Util.getCurrentDate());
		TransationTime transationTime = new TransationTime();
		transationTime.setTime(Util.getCurrentTime());
		TransationCurrencyCode transationCurrencyCode = new TransationCurrencyCode();
		transationCurrencyCode.setCode("0156");
		TransationType transationType = new TransationType();
		transationType.setType("00");
		trance.setDateTime(dateTime);
		trance.setCurrencyCode(transationCurrencyCode);
		trance.setTime(transationTime);
		trance.setType(transationType);

		byte a = 126;
		a = (byte) Util.binaryStr2Byte("10011010");
		// The random value is 100 plus nextInt(900), so it ranges over 100..999: a draw of 0 sends
		// the bytes of "100". amount is sent as its decimal string.
		mCmdret = itcommm.statEmvSwiperI21((byte) 0, new byte[] { a, 3, 0, 0 },
				String.valueOf(100 + new SecureRandom().nextInt(900)).getBytes(), amount + "", null,
				30, trance, protocolType);

	}

	/**
	 * 下载工作秘钥 更新秘钥 下装工作密钥（参数：密文，MAC,明文）
	 */
	@Override
	public void updateWorkingKey(byte[] mkey) {

		// Expects mkey to be at least 40 bytes: bytes 0-15 are the PIN key, 16-19 its check, 20-27
		// the MAC key, and 36-39 the MAC check, with bytes 28-35 skipped by the extra 8 below. A
		// shorter array makes arraycopy throw.
		byte[] padkey = new byte[16];
		byte[] padcheck = new byte[4];
		byte[] mackey = new byte[8];
		byte[] maccheck = new byte[4];
		// 赋值到各个字节数组中
		int start = 0;

		System.arraycopy(mkey, start, padkey, 0, padkey.length);
		start = start + padkey.length;
		System.arraycopy(mkey, start, padcheck, 0, padcheck.length);
		start = start + padcheck.length;

		System.arraycopy(mkey, start, mackey, 0, mackey.length);
		start = start + mackey.length + 8;
		System.arraycopy(mkey, start, maccheck, 0, maccheck.length);
		start = start + maccheck.length;

		String padkeyString = ISOUtils.hexString(padkey);// 密钥的16进制字符串
		String macString = ISOUtils.hexString(mackey);// MAC密钥的16进制字符串
		String padcheckString = ISOUtils.hexString(padcheck);// 密钥校验的16进制字符串
		String maccheckString = ISOUtils.hexString(maccheck);// MAC密钥校验的16进制字符串

		padkeyString = padkeyString + padcheckString;// 密钥和校验的16进制字符串
		macString = macString + maccheckString;// 密钥和校验的16进制字符串

		// The hex concatenations give 20 bytes for the PIN key and 12 for the MAC key, each key
		// followed by its check.
		byte[] padStart = Util.HexToBin(padkeyString);// 转成字节数据
		byte[] macStart = Util.HexToBin(macString);// 转成字节数据

		CommandReturn commandReturn = new CommandReturn();
		commandReturn = itcommm.Get_RenewKey(padStart, macStart, padStart);
		// The outcome is only logged; callers get no result or exception.
		if (commandReturn != null && commandReturn.Return_Result == 0) {
			logger.error("success---->");
		} else {
			logger.error("error ---->"
					+ (commandReturn == null ? "null" : Util.toHex(commandReturn.Return_Result)));
		}
	}

	/**
	 * Receives reader events. Only onICWaitingOper (message 14) and onTimeout (message 26) reach
	 * the handler; all other events are only logged.
	 */
	class ITCommunicationCallBack implements CommunicationListener {

		@Override
		public void onError(int error, String message) {
			logger.error("onError code:" + error + "msg:" + message);
		}

		@Override
		public void onICWaitingOper() {
			logger.error("onICWaitingOper");
			// 提示刷卡中
			mHandler.sendEmptyMessage(14);
		}

		@Override
		public void onNfcSwipingcard() {
			logger.error("onNfcSwipingcard");
		}

		@Override
		public void onQueryIcRecord(int iCheckQPBOC, String timesFlag) {
			logger.error("onQueryIcRecord");
		}

		@Override
		public void onRemoveCard(int iCheckCardTpye, String sFlagPSCYLinkage) {
			logger.error("onRemoveCard");

		}

		@Override
		public void onShowMessage(String msg) {
			logger.error("onShowMessage" + msg);

		}

		@Override
		public void onTimeout() {
			logger.error("onTimeout");
			// 超时
			mHandler.sendEmptyMessage(26);
		}

		@Override
		public void onUploadOfflineTradeRecord(int iCheckQPBOC, String sFlagPSCYLinkage) {
			logger.error("onUploadOfflineTradeRecord");

		}

		@Override
		public void onWaitingOper() {
			logger.error("onWaitingOper");

		}

		@Override
		public void onWaitingPin() {
			logger.error("onWaitingPin");

		}

		@Override
		public void onWaitingcard() {
			logger.error("onWaitingcard");
		}


	}

}
