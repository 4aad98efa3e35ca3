/*
 * Adapts the CAFSwiperController SDK, whose results arrive as callbacks on MyControllerListener,
 * to the controller interface. init creates the SDK object on the UI thread, and connection
 * results go to deviceListener. openCardReader, pinInput and encryptPin store their Handler in
 * mhandler, which the callbacks write to. Card data is shared through result: onDetectedCard
 * creates it, onReturnCardInfo fills it for IC cards and startEmv hands it on. secondIssuance
 * sends the issuer reply, and the card's answer returns through onPBOCTwo to the listener saved by
 * startEmv.
 */
package com.zalraria.device.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.newland.mtype.DeviceRTException;
import com.newland.mtype.util.ISOUtils;
import com.zalraria.core.util.DesUtils;
import com.zalraria.device.CheckCardType;
import com.zalraria.device.DeviceType;
import com.zalraria.device.ReadCardResult;
import com.zalraria.device.annotation.ControllerAmnotation;
import com.zalraria.device.listener.DeviceListener;
import com.zalraria.device.listener.EmvControllerListener;
import com.zalraria.device.resources.BluetoothDeviceContext;
import com.zenrebex.anf01.lib.bluetooth4.AFBleDevice;
import com.zenrebex.anf01.lib.inter.AFCardType;
import com.zenrebex.anf01.lib.inter.AFSwiperControllerListener;
import com.zenrebex.anf01.lib.inter.CAFSwiperController;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 安付 POS（带键盘和屏幕）：经 CAFSwiperController 刷卡、在设备上输入密码。
 * 设备回调按消息码发给最近一次 openCardReader、pinInput 或 encryptPin 传入的 handler：
 * 14 检到卡，25 磁条卡读卡成功，39 IC 卡读卡成功，28 读卡失败，29 PIN 密文，49 失败、超时或取消。
 */
@ControllerAmnotation(DeviceType.ANFPOS)
public class AnfPOSController extends AbstractDeviceController implements PinInputable, Showable {
	private static final String TAG = "AnfPOSController";

	/**
	 * Created later on the UI thread, so it is null until that runs and again after onDestroy.
	 */
	private CAFSwiperController m_swiperController;
	/**
	 * Last handler given by openCardReader, pinInput or encryptPin; every callback message goes to
	 * it.
	 */
	Handler mhandler;
	/**
	 * Set by startEmv and read by onPBOCTwo.
	 */
	EmvControllerListener lastEmvControllerListener;
	/** onDetectedCard 时新建，IC 卡信息填入其中，startEmv 据此联机或降级 */
	ReadCardResult result = null;
	/** calcMac 连续取不到 MAC 的次数 */
	int idx = 0;

	/**
	 * context 须为 Activity：控制器在 UI 线程上创建
	 */
	@Override
	public void init(final Context context, DeviceListener listener) {
		super.init(context, listener);
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				m_swiperController = new CAFSwiperController(context, new MyControllerListener());
			}
		});
	}

	private void send(int what) {
		// Messages are dropped while no handler has been stored.
		if (mhandler != null) {
			mhandler.sendEmptyMessage(what);
		}
	}

	/**
	 * Receives every SDK callback and turns it into a deviceListener call, a handler message or a
	 * listener call.
	 */
	class MyControllerListener implements AFSwiperControllerListener {

		public void onDeviceConnected() {
			deviceListener.onConnectSuccess();
		}

		public void onDeviceConnectedFailed() {
			deviceListener.onConnectFailed(new Exception("断开设备"));
		}

		public void onDeviceDisconnected() {
			deviceListener.onConnectLost(false, new Exception("断开设备"));
		}

		public void onDeviceListRefresh(List<AFBleDevice> list) {
		}

		public void onDeviceScanning() {
		}

		public void onDeviceScanStopped() {
		}

		public void onWaitingForDevice() {
			Log.e(TAG, "onWaitingForDevice....");
		}

		public void onWaitingForCardSwipe() {
		}

		public void onDetectedCard(AFCardType afCardType) {
			send(14);
			// A new object per detection replaces the previous card's data.
			result = new ReadCardResult();
			if (afCardType == AFCardType.RF_CARD) {
				// Contactless cards are marked RFCard; other cards keep the default type.
				result.setCheckCardType(CheckCardType.RFCard);
			}
		}

		public void onNeedInsertICCard() {
			// Reported as a failed read (28), so the caller has to start again.
			send(28);
		}

		/**
		 * ICCARDFLAG 为 "01" 时是 IC 卡，信息填入 result 并发 39；否则为磁条卡，发 25。
		 * 二磁道的 D 换成 =，去掉填充的 F
		 */
		public void onReturnCardInfo(Map<String, String> map) {
			try {
				String cardNo = map.get("CARDNUMBER").replace("F", "");
				String track2 = map.get("TRACK2").replace("D", "=").replace("F", "");
				// Any flag other than "01", including a missing one, is handled as a magnetic
				// stripe card.
				if (!"01".equals(map.get("ICCARDFLAG"))) {
					ReadCardResult readCardResult = new ReadCardResult();
					readCardResult.setCardNo(cardNo);
					readCardResult.setEffectiveDate(map.get("EXPIRED"));
					readCardResult.setSecondTrackData(track2);
					Message message = mhandler.obtainMessage(25);
					message.obj = readCardResult;
					message.sendToTarget();
					return;
				}
				result.setCardNo(cardNo);
				result.setCardSequenceNumber(map.get("CRDSQN"));
				result.setSecondTrackData(track2);
				result.setEffectiveDate(map.get("EXPIRED"));
				// ICDATA arrives as hex and is stored as the raw 55-field bytes.
				result.setField55Data(ISOUtils.hex2byte(map.get("ICDATA")));
				send(39);
			} catch (Exception e) {
				Log.e(TAG, "onReturnCardInfo", e);
				send(28);
			}
		}

		/**
		 * 1 表示卡片接受联机结果
		 */
		public void onPBOCTwo(int i, Map<String, String> map) {
			try {
				// Nothing is reported unless startEmv ran first.
				if (lastEmvControllerListener != null) {
					lastEmvControllerListener.onEmvFinished(i == 1, null);
				}
			} catch (Exception e) {
				Log.e(TAG, "onPBOCTwo", e);
			}
		}

		public void onReturnPinBlock(Map<String, String> map) {
			try {
				Message message = mhandler.obtainMessage(29);
				// PINBLOCK is a hex string converted to bytes; any exception is reported as 49.
				message.obj = ISOUtils.hex2byte(map.get("PINBLOCK"));
				message.sendToTarget();
			} catch (Exception e) {
				send(49);
			}
		}

		public void onReturnMoney(String money) {
		}

		/**
		 * Cancel, timeout and device errors all send 49, so the handler cannot tell them apart.
		 */
		public void onPressCancleKey() {
			send(49);
		}

		public void onCancleSwiper() {
		}

		public void onTimeout() {
			send(49);
		}

		public void onError(int errorCode) {
			Log.e(TAG, "onError...." + errorCode);
			send(49);
		}
	}

	/**
	 * 已连接时不处理；连接在 UI 线程上发起，结果经 deviceListener 通知
	 */
	@Override
	public void connect(final BluetoothDeviceContext bluetoothDeviceContext) {
		if (isConnected()) {
			return;
		}
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				try {
					// Runs on the UI thread; success arrives later through onDeviceConnected,
					// while an exception thrown here goes straight to onConnectFailed.
					m_swiperController.connectDevice(bluetoothDeviceContext.getAddress(), 20L);
				} catch (Exception e) {
					deviceListener.onConnectFailed(e);
				}
			}
		});
	}

	@Override
	public void disConnect(boolean flag) {
		// flag is not used.
		m_swiperController.disconnectDevice();
	}

	@Override
	public boolean isConnected() {
		// The null check covers the time before the UI-thread task has run and after onDestroy.
		return m_swiperController != null && m_swiperController.isConnected();
	}

	@Override
	public String getSN() {
		Map<String, String> info = m_swiperController.getDeviceInfo();
		// The serial number is the KSN entry of the device info map.
		return info == null ? null : info.get("KSN");
	}

	/**
	 * 主密钥先用传输密钥 3DES 加密，再接上校验值的前 4 字节导入；失败只记日志
	 */
	@Override
	public void loadMainKey(byte[] mainKey, byte[] checkValue) {
		try {
			// The plain main key is 3DES-encrypted with a fixed transport key before import.
			byte[] encryptedKey = DesUtils.encodeDESede(mainKey, ISOUtils.hex2byte("MAIN_KEY_TRANSPORT_KEY_PLACEHOLDER"));
			// Hex of the encrypted key followed by 8 hex characters, which are the first 4 bytes
			// of checkValue.
			String keyData = ISOUtils.hexString(encryptedKey) + ISOUtils.hexString(checkValue).substring(0, 8);
			Log.e(TAG, "loadMainKey======" + (m_swiperController.importMainKey(keyData) ? "SUCCESS" : "FAILED"));
		} catch (Exception e) {
			Log.e(TAG, "loadMainKey", e);
		}
	}

	/**
	 * 62 域：PIN 密钥 16 字节、校验值 4 字节、MAC 密钥 8 字节、8 字节填充、校验值 4 字节。
	 * PIN 密钥（连同校验值）也作磁道密钥导入；导入失败抛出 1009
	 */
	@Override
	public void updateWorkingKey(byte[] keyData) {
		// PIN string: 32 hex characters of key plus 8 of check value, 40 in all; the MAC string is
		// 16 plus 8, 24 characters.
		String pinKey = ISOUtils.hexString(ISOUtils.subarray(keyData, 0, 16)) + ISOUtils.hexString(ISOUtils.subarray(keyData, 16, 4));
		String macKey = ISOUtils.hexString(ISOUtils.subarray(keyData, 20, 8)) + ISOUtils.hexString(ISOUtils.subarray(keyData, 36, 4));
		if (!m_swiperController.importSessionKey(pinKey, macKey, pinKey)) {
			throw new DeviceRTException(1009, "工作密钥写入失败");
		}
	}

	/**
	 * 在新线程里设交易参数（余额查询为 4，其余为 2）并开始刷卡，等卡 60 秒；金额由分转成元
	 */
	@Override
	public void openCardReader(Handler handler, final String transName, String extra, final long amount) {
		// The handler is stored before the thread starts, so callbacks from this read reach it.
		this.mhandler = handler;
		new Thread(new Runnable() {
			public void run() {
				// One Date feeds both the date and the time parameters, so they cannot straddle
				// midnight.
				Date now = new Date();
				m_swiperController.setTradeParam(1, transName.equals("查询余额") ? 4 : 2);
				m_swiperController.setTradeParam(2, new SimpleDateFormat("yyMMdd").format(now));
				m_swiperController.setTradeParam(3, new SimpleDateFormat("HHmmss").format(now));
				// Fen to yuan: 12345 becomes "123.45".
				m_swiperController.startPos(new BigDecimal(amount).movePointLeft(2).toPlainString(), 60L);
			}
		}).start();
	}

	@Override
	public void cancelCardReader() {
		m_swiperController.cancleSwipe();
	}

	/**
	 * 在设备键盘上输入密码，PIN 密文以 29 发回
	 */
	@Override
	public void pinInput(Handler handler, String pan, String offset) {
		// pan and offset are not used; the PIN block arrives later through onReturnPinBlock.
		this.mhandler = handler;
		m_swiperController.getPinBlock(30);
	}

	@Override
	public void cancelPinInput() {
		m_swiperController.cancleSwipe();
	}

	@Override
	public void showMessage(String content) {
		// 提示信息可以不作处理
	}

	@Override
	public void clearScreen() {
	}

	/**
	 * 手机上输入的密码交设备加密：成功发 29 和密文，失败发 49
	 */
	@Override
	public void encryptPin(Handler handler, String cardNo, String pin) {
		this.mhandler = handler;
		try {
			Message message = handler.obtainMessage(29);
			// getPinBlock(pin) returns hex, converted here to bytes; any exception sends 49.
			message.obj = ISOUtils.hex2byte(m_swiperController.getPinBlock(pin));
			message.sendToTarget();
		} catch (Exception e) {
			handler.sendEmptyMessage(49);
		}
	}

	/**
	 * 已读到 IC 卡信息时请求联机，否则降级
	 */
	@Override
	public void startEmv(EmvControllerListener emvControllerListener, int type, BigDecimal amount) {
		lastEmvControllerListener = emvControllerListener;
		try {
			// result is non-null once any card was detected, and for an IC card it holds the data
			// from onReturnCardInfo.
			if (result != null) {
				emvControllerListener.onRequestOnline(result);
			} else {
				emvControllerListener.onFallback();
			}
		} catch (Exception e) {
			emvControllerListener.onError(e);
		}
	}

	/**
	 * 把应答码（8A）和发卡行数据交给卡片，"00" 为联机批准；卡片的结果经 onPBOCTwo 通知
	 */
	@Override
	public void secondIssuance(String code, byte[] icData) {
		try {
			// For "00", the bytes 0x30 0x30 give "8A023030", and icData hex is appended; the fixed
			// length 02 fits only a two-character code.
			String field55 = "8A02" + ISOUtils.hexString(code.getBytes()) + (icData == null ? "" : ISOUtils.hexString(icData));
			m_swiperController.sendOnlineTransResult("00".equals(code) ? 0 : 1, field55);
		} catch (Exception e) {
			Log.e(TAG, "secondIssuance", e);
		}
	}

	@Override
	public void cancelEmv() {
		m_swiperController.cancleSwipe();
	}

	/**
	 * 设备返回 MAC 的十六进制，取其前 8 个字符的字节；取不到时最多重试 3 次
	 */
	@Override
	public byte[] calcMac(byte[] data) {
		byte[] macBytes = null;
		String mac = m_swiperController.getMac(ISOUtils.hexString(data));
		if (mac != null) {
			macBytes = mac.getBytes();
		}
		// Starting from idx 0, three null results in a row raise idx to 1, 2 and 3; the third call
		// resets it to 0, and null comes back through every level.
		idx = macBytes == null ? idx + 1 : 0;
		if (macBytes == null) {
			if (idx < 3) {
				macBytes = calcMac(data);
			} else {
				idx = 0;
			}
		}
		// Only the first 8 bytes of the returned string are kept, for example the first 8
		// characters of a 16-character hex MAC.
		return (macBytes == null || macBytes.length <= 8) ? macBytes : ISOUtils.subarray(macBytes, 0, 8);
	}

	@Override
	public byte[] encrypt(int type, byte[] data) {
		// Returns null for every type.
		return null;
	}

	@Override
	public void onDestroy() {
		// The guard makes a second call harmless, and nulling the field makes isConnected false
		// afterwards.
		if (m_swiperController != null) {
			m_swiperController.disconnectDevice();
			m_swiperController.clearController();
			m_swiperController = null;
		}
	}
}
