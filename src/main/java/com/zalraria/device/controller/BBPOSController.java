/*
 * Runs the BBPOS reader through one WisePad object that is created in init and reused. Most calls
 * are synchronous on the caller's thread; only openCardReader waits for a card on a new thread and
 * reports through the Handler. An inserted card is only signalled there, and its chip data is read
 * later by startEmv. startEmv saves its listener so that secondIssuance can report whether the
 * chip accepted the issuer's reply. Key loading throws DeviceRTException on failure, while card,
 * PIN and EMV failures come back as messages or listener calls.
 */
package com.zalraria.device.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bbpos.wisepad.WisePad;
import com.newland.mtype.DeviceRTException;
import com.zalraria.core.util.ISOUtils;
import com.zalraria.core.util.TLVUtils;
import com.zalraria.device.DeviceType;
import com.zalraria.device.ReadCardResult;
import com.zalraria.device.annotation.ControllerAmnotation;
import com.zalraria.device.listener.DeviceListener;
import com.zalraria.device.listener.EmvControllerListener;
import com.zalraria.device.resources.BluetoothDeviceContext;

import java.math.BigDecimal;
import java.util.Map;

/**
 * BBPOS 读卡器（蓝牙，无键盘：密码在手机上输入），经 BBPOS SDK 的 WisePad 操作。主密钥、PIN 工作密钥（2 号）、
 * MAC 工作密钥（3 号）在设备中；结果按其他控制器的消息码发给 handler：14 检测到卡、25 读到磁条、39 插入 IC 卡、
 * 26 超时、27 取消、28 读卡失败、29 PIN 密文、49 加密失败。
 */
@ControllerAmnotation(DeviceType.BBPOS)
public class BBPOSController extends AbstractWisePadDeviceController {

	/** 读卡的等待秒数 */
	private static final int TIMEOUT_SECONDS = 60;

	/**
	 * Null until init; every other method uses it.
	 */
	private WisePad wisePad;

	/** IC 卡二次授权时使用 */
	EmvControllerListener lastEmvControllerListener;

	@Override
	public void init(Context context, DeviceListener deviceListener) {
		super.init(context, deviceListener);
		// A repeated init keeps the existing WisePad.
		if (wisePad == null) {
			wisePad = new WisePad();
		}
	}

	@Override
	public void connect(BluetoothDeviceContext bluetoothDeviceContext) {
		// connect blocks until the attempt ends and then reports to deviceListener on the same
		// thread.
		if (wisePad.connect(bluetoothDeviceContext.getAddress())) {
			deviceListener.onConnectSuccess();
		} else {
			deviceListener.onConnectFailed(new Exception("连接失败"));
		}
	}

	@Override
	public void disConnect(boolean isUserCanceled) {
		wisePad.disconnect();
	}

	@Override
	public boolean isConnected() {
		return wisePad != null && wisePad.isConnected();
	}

	@Override
	public void onDestroy() {
		disConnect(true);
	}

	/**
	 * 读取失败时为 null
	 */
	@Override
	public String getSN() {
		return wisePad.getSerialNumber();
	}

	/**
	 * 明文主密钥，设备按校验值（前 4 字节）核对；失败时抛出 1010
	 */
	@Override
	public void loadMainKey(byte[] mainkey, byte[] mainkeycheck) {
		// Only the first 4 bytes of mainkeycheck are passed.
		if (!wisePad.loadMasterKey(mainkey, ISOUtils.subarray(mainkeycheck, 0, 4))) {
			throw new DeviceRTException(1010, "主密钥写入失败");
		}
	}

	/**
	 * 62 域工作密钥：PIN 密钥 16 字节、校验值 4 字节、MAC 密钥 8 字节、8 字节填充、校验值 4 字节；设备算出的校验值
	 * 前 4 字节不符时抛出 1009
	 */
	@Override
	public void updateWorkingKey(byte[] workingKey) {
		// Bytes 0 to 15 are the PIN key with its check value at 16 to 19; bytes 20 to 27 are the
		// MAC key with its check value at 36 to 39.
		loadWorkingKey(2, ISOUtils.subarray(workingKey, 0, 16), ISOUtils.subarray(workingKey, 16, 4));
		loadWorkingKey(3, ISOUtils.subarray(workingKey, 20, 8), ISOUtils.subarray(workingKey, 36, 4));
	}

	private void loadWorkingKey(int slot, byte[] key, byte[] checkValue) {
		byte[] deviceCheckValue = wisePad.loadWorkingKey(slot, key);
		if (deviceCheckValue == null || deviceCheckValue.length < 4
				|| !ISOUtils.hexString(ISOUtils.subarray(deviceCheckValue, 0, 4)).equals(ISOUtils.hexString(checkValue))) {
			throw new DeviceRTException(1009, "工作密钥写入失败");
		}
	}

	/**
	 * 在新线程中等待刷卡或插卡，结果经 handler 返回
	 */
	@Override
	public void openCardReader(final Handler handler, String nfcInitCmd, String nfcChecktxnResultCmd, final long amount) {
		// waitForCard blocks for up to TIMEOUT_SECONDS, so the wait runs on a new thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					int card = wisePad.waitForCard(amount, TIMEOUT_SECONDS);
					if (card == WisePad.TIMEOUT) {
						handler.sendEmptyMessage(26);
						return;
					} else if (card == WisePad.CANCELLED) {
						handler.sendEmptyMessage(27);
						return;
					}
					handler.sendEmptyMessage(14);
					// An inserted card stops after 14 and 39; startEmv reads its chip data later.
					if (card == WisePad.INSERTED) {
						handler.sendEmptyMessage(39);
						return;
					}
					// 卡号、二磁道（'=' 分隔）、有效期
					String[] stripe = wisePad.readStripe();
					ReadCardResult readCardResult = new ReadCardResult();
					readCardResult.setCardNo(stripe[0]);
					readCardResult.setSecondTrackData(stripe[1]);
					readCardResult.setEffectiveDate(stripe[2]);
					Message message = handler.obtainMessage(25);
					message.obj = readCardResult;
					message.sendToTarget();
				} catch (Exception e) {
					// Any exception, including a short stripe array, is reported as 28.
					handler.sendEmptyMessage(28);
				}
			}
		}).start();
	}

	@Override
	public void cancelCardReader() {
		wisePad.cancel();
	}

	/**
	 * 手机上输入的密码在设备中用 PIN 密钥加密：成功发 29（PIN 密文），失败发 49
	 */
	@Override
	public void encryptPin(Handler handler, String cardNo, String pin) {
		byte[] pinBlock = null;
		try {
			pinBlock = wisePad.encryptPin(pin);
		} catch (Exception e) {
		}
		// A null block and an exception from encryptPin both end here with 49.
		if (pinBlock == null) {
			handler.sendEmptyMessage(49);
			return;
		}
		Message message = handler.obtainMessage(29);
		message.obj = pinBlock;
		message.sendToTarget();
	}

	/**
	 * IC 卡联机前的处理：芯片数据中的卡号（5A）、卡序号（5F34）、二磁道（57）、有效期（5F24）；芯片数据作 55 域。
	 * 芯片不处理时降级
	 */
	@Override
	public void startEmv(EmvControllerListener spectraEmvControllerListener, int cardTransId, BigDecimal amount) {
		lastEmvControllerListener = spectraEmvControllerListener;
		try {
			// Yuan to fen: 12.34 becomes 1234; a null amount is sent as 0.
			byte[] chipData = wisePad.startEmv(amount == null ? 0 : amount.movePointRight(2).longValue());
			if (chipData == null) {
				spectraEmvControllerListener.onFallback();
				return;
			}
			Map<String, TLVUtils.TLV> tags = TLVUtils.unpack2Map(chipData);
			ReadCardResult readCardResult = new ReadCardResult();
			// If any of the four tags is missing, get returns null, and the resulting exception
			// goes to onError.
			readCardResult.setCardNo(ISOUtils.hexString(tags.get("5A").getValue()).replace("F", ""));
			readCardResult.setCardSequenceNumber(ISOUtils.hexString(tags.get("5F34").getValue()));
			readCardResult.setSecondTrackData(ISOUtils.hexString(tags.get("57").getValue()).replace("D", "=").replace("F", ""));
			readCardResult.setEffectiveDate(ISOUtils.hexString(tags.get("5F24").getValue()).substring(0, 4));
			readCardResult.setField55Data(chipData);
			spectraEmvControllerListener.onRequestOnline(readCardResult);
		} catch (Exception e) {
			spectraEmvControllerListener.onError(e);
		}
	}

	/**
	 * 联机应答（应答码作 8A，55 域）交给芯片，芯片是否接受报给 startEmv 的监听
	 */
	@Override
	public void secondIssuance(String respCode, byte[] icData) {
		EmvControllerListener listener = lastEmvControllerListener;
		if (listener == null) {
			return;
		}
		boolean accepted = false;
		try {
			// For "00", the bytes 0x30 0x30 give "8A023030"; the fixed length 02 fits only a
			// two-character code.
			byte[] arc = ISOUtils.hex2byte("8A02" + ISOUtils.hexString(respCode.getBytes()));
			// icData, when present, is appended after the 8A TLV; accepted stays false on any
			// exception.
			accepted = wisePad.sendOnlineResult(icData == null ? arc : ISOUtils.concat(arc, icData));
		} catch (Exception e) {
		}
		try {
			// The listener is always told the outcome, and its exceptions are swallowed.
			listener.onEmvFinished(accepted, null);
		} catch (Exception e) {
		}
	}

	@Override
	public void cancelEmv() {
		wisePad.cancel();
	}

	/**
	 * 用 MAC 工作密钥算 MAC，返回其十六进制的前 8 个字符（64 域）；失败时为 null
	 */
	@Override
	public byte[] calcMac(byte[] data) {
		byte[] mac = wisePad.calcMac(data);
		// An 8-byte MAC gives 16 hex characters, of which the first 8 are returned as 8 ASCII
		// bytes.
		return mac == null ? null : ISOUtils.hexString(mac).substring(0, 8).getBytes();
	}
}
