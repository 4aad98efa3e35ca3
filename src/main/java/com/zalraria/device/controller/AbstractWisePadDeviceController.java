/*
 * Supplies do-nothing versions of the controller methods for WisePad subclasses, which override
 * only the methods they use. Stubs return false or null where a value is needed and otherwise do
 * nothing.
 */
package com.zalraria.device.controller;

import android.content.Context;
import android.os.Handler;

import com.zalraria.device.DeviceType;
import com.zalraria.device.annotation.ControllerAmnotation;
import com.zalraria.device.listener.DeviceListener;
import com.zalraria.device.listener.EmvControllerListener;
import com.zalraria.device.resources.BluetoothDeviceContext;

import java.math.BigDecimal;

public abstract class AbstractWisePadDeviceController extends AbstractDeviceController {
	
	/**
	 * Redeclares context and deviceListener, hiding the inherited fields; init here fills only
	 * these copies.
	 */
	protected Context context;

	protected DeviceListener deviceListener;

	@Override
	public DeviceType getDeviceType() {
		ControllerAmnotation annotation = getClass().getAnnotation(ControllerAmnotation.class);
		return annotation != null ? annotation.value() : DeviceType.NONE;
	}

	@Override
	public void init(Context context, DeviceListener deviceListener) {
		this.context = context;
		this.deviceListener = deviceListener;
	}

	@Override
	public void connect(BluetoothDeviceContext bluetoothDeviceContext) {
		// 无需实现
	}

	/**
	 * Always false here, so callers see the device as disconnected unless a subclass overrides
	 * this.
	 */
	@Override
	public boolean isConnected() {
		// 无需实现
		return false;
	}

	@Override
	public String getSN() {
		// 无需实现
		return null;
	}

	@Override
	public void updateWorkingKey(byte[] workingKey) {
		//无需实现
	}

	@Override
	public void openCardReader(Handler handler, String nfcInitCmd, String nfcChecktxnResultCmd, long amount) {
		// 无需实现
	}

	@Override
	public void cancelCardReader() {
		// 无需实现
	}

	@Override
	public void encryptPin(Handler handler, String cardNo, String keyIndex) {
		// 无需实现
	}

	@Override
	public void startEmv(EmvControllerListener spectraEmvControllerListener, int cardTransId, BigDecimal amount) {
		// 无需实现
	}

	@Override
	public void cancelEmv() {
		// 无需实现
	}

	@Override
	public byte[] encrypt(int encryptType, byte[] data) {
		return null;
	}

	@Override
	public void onDestroy() {
		// 无需实现
	}

	@Override
	public void loadMainKey(byte[] mainkey, byte[] mainkeycheck) {
		// 无需实现
	}

}
