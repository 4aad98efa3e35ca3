/*
 * Drives a Newland ME reader through the module objects of the connected device. Subclasses
 * connect and set device, and every module call here looks its module up on that field, so each
 * one needs a connected device. Long waits for a card or keypad PIN run on new threads and report
 * through the caller's Handler. startEmv and secondIssuance report through an
 * EmvControllerListener instead, and startEmv must come first because secondIssuance reuses the
 * listener it saved.
 */
package com.zalraria.device.controller;

import android.os.Handler;
import android.os.Message;

import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;
import com.zalraria.device.ReadCardResult;
import com.zalraria.device.field.Field_55;
import com.zalraria.device.listener.EmvControllerListener;

import java.math.BigDecimal;

/**
 * 新大陆 ME 系列读卡器的公共部分：驱动连上后得到的 device 及其模块（PIN、读卡、EMV）上的读卡、IC 卡流程、PIN、MAC、
 * 序列号和密钥。连接由各型号实现。主密钥装在 1 号，PIN 工作密钥在 2 号、MAC 在 3 号。
 * 结果按其他控制器的消息码发给 handler：14 检测到卡、25 读到磁条、39 插入 IC 卡、26 超时、27 取消、28 读卡失败、
 * 29 PIN 密文、30 密码输入超时、31 密码输入取消、49 加密失败。
 */
public abstract class AbstractNewlandDeviceController extends AbstractDeviceController implements PinInputable {

	/** 读卡、输入密码的等待秒数 */
	private static final int TIMEOUT_SECONDS = 60;

	protected DeviceDriver driver;

	/**
	 * Every module lookup goes through this field; it is null before a subclass connects and after
	 * disConnect.
	 */
	protected Device device;

	/** IC 卡二次授权时使用 */
	EmvControllerListener lastEmvControllerListener;

	/**
	 * 子类先在自己的锁内处理连接，再调用这里；设备还在时销毁它。
	 */
	@Override
	public void disConnect(boolean isUserCanceled) {
		// The field is cleared before destroy runs, so later calls see no device even if destroy
		// throws.
		Device current = device;
		device = null;
		if (current != null) {
			current.destroy();
		}
	}

	/**
	 * 62 域工作密钥：PIN 密钥 16 字节、校验值 4 字节、MAC 密钥 8 字节、8 字节填充、校验值 4 字节
	 */
	@Override
	public void updateWorkingKey(byte[] keyData) {
		// With the 62-field layout, bytes 0 to 15 are the PIN key, 16 to 19 its check value, 20 to
		// 27 the MAC key, 28 to 35 padding and 36 to 39 the MAC check value.
		byte[] pinKey = ISOUtils.subarray(keyData, 0, 16);
		byte[] pinKeyCheckValue = ISOUtils.subarray(keyData, 16, 4);
		byte[] macKey = ISOUtils.subarray(keyData, 20, 8);
		byte[] macKeyCheckValue = ISOUtils.subarray(keyData, 36, 4);
		updateWorkingKey(WorkingKeyType.PININPUT, pinKey, pinKeyCheckValue);
		updateWorkingKey(WorkingKeyType.MAC, macKey, macKeyCheckValue);
	}

	/**
	 * 用主密钥 1 装载工作密钥（PIN 在 2 号、MAC 在 3 号、数据密钥在 4 号），设备算出的校验值前 4 字节须与
	 * checkValue 相同，否则抛出 1009
	 */
	public void updateWorkingKey(WorkingKeyType type, byte[] key, byte[] checkValue) {
		PinInput pinInput = (PinInput) device.getStandardModule(ModuleType.COMMON_PININPUT);
		int keyIndex = type == WorkingKeyType.PININPUT ? 2 : type == WorkingKeyType.MAC ? 3 : 4;
		byte[] deviceCheckValue = pinInput.loadWorkingKeyAndVerify(type, 1, keyIndex, key, checkValue);
		// hexString gives two characters per byte, so substring(0, 8) compares the first 4 device
		// bytes with the 4-byte checkValue; the length test rejects a short result before
		// substring could throw.
		if (deviceCheckValue == null || deviceCheckValue.length < 4
				|| !ISOUtils.hexString(deviceCheckValue).substring(0, 8).equals(ISOUtils.hexString(checkValue))) {
			throw new DeviceRTException(1009, "工作密钥写入失败");
		}
	}

	/**
	 * Looks the module up on every call, so it always follows the current device.
	 */
	private PinInput pinInput() {
		return (PinInput) device.getStandardModule(ModuleType.COMMON_PININPUT);
	}

	private CardReader cardReader() {
		return (CardReader) device.getStandardModule(ModuleType.COMMON_CARDREADER);
	}

	@Override
	public void onDestroy() {
		disConnect(true);
	}

	/**
	 * 设备未连接或读取失败时为 null
	 */
	@Override
	public String getSN() {
		try {
			return device.getSerialNumber();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 明文主密钥装入 1 号，设备按校验值（前 4 字节）核对；失败时抛出 1010
	 */
	@Override
	public void loadMainKey(byte[] mainKey, byte[] checkValue) {
		// Only the first 4 bytes of checkValue reach the device.
		if (!pinInput().loadMainKey(1, mainKey, ISOUtils.subarray(checkValue, 0, 4))) {
			throw new DeviceRTException(1010, "主密钥写入失败");
		}
	}

	/**
	 * 在新线程中等待刷卡或插卡，结果经 handler 返回
	 */
	@Override
	public void openCardReader(final Handler handler, String transName, String extra, final long amount) {
		// openCardReader blocks for up to TIMEOUT_SECONDS, so it runs off the caller's thread and
		// every result is posted through handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					int card = cardReader().openCardReader(amount, TIMEOUT_SECONDS);
					if (card == CardReader.TIMEOUT) {
						handler.sendEmptyMessage(26);
						return;
					} else if (card == CardReader.CANCELLED) {
						handler.sendEmptyMessage(27);
						return;
					}
					// 14 is sent for every detected card, before 39 or the stripe read.
					handler.sendEmptyMessage(14);
					if (card == CardReader.INSERTED) {
						// An inserted card stops here; its chip data is read later by startEmv.
						handler.sendEmptyMessage(39);
						return;
					}
					// 卡号、二磁道（'=' 分隔）、有效期
					String[] stripe = cardReader().readStripe();
					ReadCardResult readCardResult = new ReadCardResult();
					readCardResult.setCardNo(stripe[0]);
					readCardResult.setSecondTrackData(stripe[1]);
					readCardResult.setEffectiveDate(stripe[2]);
					Message message = handler.obtainMessage(25);
					message.obj = readCardResult;
					message.sendToTarget();
				} catch (Exception e) {
					// Any exception, including a failed readStripe or a stripe array with fewer
					// than three entries, is reported as 28.
					handler.sendEmptyMessage(28);
				}
			}
		}).start();
	}

	@Override
	public void cancelCardReader() {
		try {
			// Exceptions are swallowed, so cancelling with no read open or no device does nothing.
			cardReader().cancelCardRead();
		} catch (Exception e) {
		}
	}

	/**
	 * 手机上输入的密码在设备中用 PIN 密钥加密：成功发 29（PIN 密文），失败发 49
	 */
	@Override
	public void encryptPin(Handler handler, String cardNo, String pin) {
		try {
			// Uses the PIN working key in slot 2.
			byte[] pinBlock = pinInput().encryptPin(2, pin);
			if (pinBlock != null) {
				Message message = handler.obtainMessage(29);
				message.obj = pinBlock;
				message.sendToTarget();
				return;
			}
		} catch (Exception e) {
		}
		// Reached both for a null PIN block and for an exception.
		handler.sendEmptyMessage(49);
	}

	/**
	 * 在设备键盘上输入密码（新线程中等待）：29 PIN 密文，30 超时，31 取消
	 */
	@Override
	public void pinInput(final Handler handler, String cardNo, String message) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] pinBlock = pinInput().inputPin(2, TIMEOUT_SECONDS);
					// A null block is treated as a cancel (31), while any exception is reported as
					// a timeout (30).
					if (pinBlock == null) {
						handler.sendEmptyMessage(31);
					} else {
						Message result = handler.obtainMessage(29);
						result.obj = pinBlock;
						result.sendToTarget();
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(30);
				}
			}
		}).start();
	}

	@Override
	public void cancelPinInput() {
		try {
			pinInput().cancelPinInput();
		} catch (Exception e) {
		}
	}

	/**
	 * IC 卡联机前的处理：卡号、卡序号、二磁道、有效期，55 域由 Field_55 按交易信息组成；芯片拒绝时降级
	 */
	@Override
	public void startEmv(EmvControllerListener listener, int type, BigDecimal amount) {
		// Saved before the chip is touched, so secondIssuance finds this listener even when
		// startEmv fails.
		lastEmvControllerListener = listener;
		try {
			EmvModule emv = (EmvModule) device.getStandardModule(ModuleType.COMMON_EMV);
			// Yuan to fen: 12.34 becomes 1234; a null amount is sent as 0.
			EmvTransInfo info = emv.startEmv(amount == null ? 0 : amount.movePointRight(2).longValue());
			if (info == null) {
				// A null result means the chip flow did not run, so the caller falls back to the
				// magnetic stripe.
				listener.onFallback();
				return;
			}
			ReadCardResult readCardResult = new ReadCardResult();
			// F padding is removed from the card number and track 2, and the D separator in track
			// 2 becomes '='.
			readCardResult.setCardNo(info.getCardNo().replace("F", ""));
			readCardResult.setCardSequenceNumber(info.getCardSequenceNumber());
			readCardResult.setSecondTrackData(info.getTrack2().replace("D", "=").replace("F", ""));
			// Keeps only the first four characters of the chip's expiry value.
			readCardResult.setEffectiveDate(info.getCardExpirationDate().substring(0, 4));
			readCardResult.setField55Data(new Field_55(info).pack());
			listener.onRequestOnline(readCardResult);
		} catch (Exception e) {
			listener.onError(e);
		}
	}

	/**
	 * 联机应答（应答码作 8A，55 域）交给芯片，芯片是否接受报给 startEmv 的监听
	 */
	@Override
	public void secondIssuance(String respCode, byte[] icData) {
		EmvControllerListener listener = lastEmvControllerListener;
		if (listener == null) {
			// Without an earlier startEmv nothing is reported.
			return;
		}
		boolean accepted = false;
		try {
			TLVPackage issuerData = ISOUtils.newTlvPackage();
			// The response code goes in as tag 0x8A with its raw string bytes, and icData, when
			// present, is appended after that TLV.
			issuerData.append(0x8A, respCode.getBytes());
			byte[] arc = issuerData.pack();
			byte[] data = new byte[arc.length + (icData == null ? 0 : icData.length)];
			System.arraycopy(arc, 0, data, 0, arc.length);
			if (icData != null) {
				System.arraycopy(icData, 0, data, arc.length, icData.length);
			}
			// accepted stays false on any exception, including a missing device.
			accepted = ((EmvModule) device.getStandardModule(ModuleType.COMMON_EMV)).secondIssuance(data);
		} catch (Exception e) {
		}
		try {
			// The listener is always told the outcome, and exceptions it throws are swallowed.
			listener.onEmvFinished(accepted, null);
		} catch (Exception e) {
		}
	}

	@Override
	public void cancelEmv() {
		// The EMV flow is stopped by cancelling the card read.
		cancelCardReader();
	}

	/**
	 * 用 MAC 工作密钥算 MAC，返回其十六进制的前 8 个字符（64 域）；失败时为 null
	 */
	@Override
	public byte[] calcMac(byte[] data) {
		try {
			byte[] mac = pinInput().calcMac(3, data);
			// For example an 8-byte MAC gives 16 hex characters, and the first 8 are returned as 8
			// ASCII bytes; any exception gives null.
			return mac == null ? null : ISOUtils.hexString(mac).substring(0, 8).getBytes();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public byte[] encrypt(int type, byte[] data) {
		// Returns null for every type.
		return null;
	}
}
