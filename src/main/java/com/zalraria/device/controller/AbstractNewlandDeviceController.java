package com.zalraria.device.controller;

import android.os.Handler;

import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.util.ISOUtils;
import com.zalraria.device.listener.EmvControllerListener;

import java.math.BigDecimal;

/**
 * 新大陆 ME 系列读卡器的公共部分：驱动连上后得到的 device，以及经 PIN 模块装载并校验工作密钥。
 * 连接由各型号实现。读卡、EMV、PIN 加密、MAC 和主密钥在新大陆 SDK 中没有用到的接口，这里同
 * AbstractWisePadDeviceController 一样不做处理。
 */
public abstract class AbstractNewlandDeviceController extends AbstractDeviceController {

	protected DeviceDriver driver;

	protected Device device;

	/**
	 * 子类先在自己的锁内处理连接，再调用这里；设备还在时销毁它。
	 */
	@Override
	public void disConnect(boolean isUserCanceled) {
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
		if (deviceCheckValue == null || deviceCheckValue.length < 4
				|| !ISOUtils.hexString(deviceCheckValue).substring(0, 8).equals(ISOUtils.hexString(checkValue))) {
			throw new DeviceRTException(1009, "工作密钥写入失败");
		}
	}

	@Override
	public void onDestroy() {
		disConnect(true);
	}

	@Override
	public String getSN() {
		// 无需实现
		return null;
	}

	@Override
	public void loadMainKey(byte[] mainKey, byte[] checkValue) {
		// 无需实现
	}

	@Override
	public void openCardReader(Handler handler, String transName, String extra, long amount) {
		// 无需实现
	}

	@Override
	public void cancelCardReader() {
		// 无需实现
	}

	@Override
	public void encryptPin(Handler handler, String cardNo, String pin) {
		// 无需实现
	}

	@Override
	public void startEmv(EmvControllerListener listener, int type, BigDecimal amount) {
		// 无需实现
	}

	@Override
	public void secondIssuance(String respCode, byte[] icData) {
		// 无需实现
	}

	@Override
	public void cancelEmv() {
		// 无需实现
	}

	@Override
	public byte[] calcMac(byte[] data) {
		// 无需实现
		return null;
	}

	@Override
	public byte[] encrypt(int type, byte[] data) {
		return null;
	}
}
