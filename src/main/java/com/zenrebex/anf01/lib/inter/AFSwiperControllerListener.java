/*
 * Callbacks through which a swiper controller reports reader connection and scanning, the steps of
 * a card transaction, key-pad input, cancellation, timeouts and errors to the application.
 */
package com.zenrebex.anf01.lib.inter;

import com.zenrebex.anf01.lib.bluetooth4.AFBleDevice;

import java.util.List;
import java.util.Map;

/**
 * CAFSwiperController 的刷卡、输入和设备状态回调
 */
public interface AFSwiperControllerListener {
	void onDeviceConnected();

	void onDeviceConnectedFailed();

	void onDeviceDisconnected();

	void onDeviceListRefresh(List<AFBleDevice> devices);

	void onDeviceScanning();

	void onDeviceScanStopped();

	void onWaitingForDevice();

	void onWaitingForCardSwipe();

	/**
	 * The card type is one of the AFCardType values: IC, magnetic stripe or contactless.
	 */
	void onDetectedCard(AFCardType cardType);

	void onNeedInsertICCard();

	void onReturnCardInfo(Map<String, String> cardInfo);

	/** 联机结果交给卡片处理后：1 成功，2 失败；map 为卡片返回的数据 */
	void onPBOCTwo(int result, Map<String, String> map);

	void onReturnPinBlock(Map<String, String> pinBlock);

	void onReturnMoney(String money);

	void onPressCancleKey();

	void onCancleSwiper();

	void onTimeout();

	void onError(int errorCode);
}
