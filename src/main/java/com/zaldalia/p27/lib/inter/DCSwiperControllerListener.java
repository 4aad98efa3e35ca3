/*
 * Callback for the card-swipe controller. It covers connection and scan events, the transaction
 * prompts (waiting for device, waiting for swipe, card detected, IC card needed) and the results:
 * card-info and device-info maps, a PIN block, cancel, timeout or an integer error code.
 */
package com.zaldalia.p27.lib.inter;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;

import java.util.List;
import java.util.Map;

/**
 * CDCSwiperController 的刷卡、密码和设备状态回调
 */
public interface DCSwiperControllerListener {
	void onDeviceConnected();

	void onDeviceConnectedFailed();

	void onDeviceDisconnected();

	void onDeviceListRefresh(List<DcBleDevice> devices);

	void onDeviceScanning();

	void onDeviceScanStopped();

	void onWaitingForDevice();

	void onWaitingForCardSwipe();

	void onDetectedCard();

	void onNeedInsertICCard();

	void onReturnCardInfo(Map<String, String> cardInfo);

	void onReturnDeviceInfo(Map<String, String> deviceInfo);

	void onReturnPinBlock(String pinBlock);

	void onPressCancelKey();

	void onTimeout();

	void onError(int errorCode);
}
