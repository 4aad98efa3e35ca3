/*
 * Drives a Bluetooth card reader through the IDCSwiper library for card reading, PIN entry, MAC
 * calculation and key loading, and feeds its asynchronous callbacks into the app's trade flow.
 * init must run first: it creates the swiper and the inner callback listener on the UI thread, and
 * connect waits for that. Requests such as openCardReader, pinInput and getSN return at once, and
 * their results arrive later in MyControllerListener. That listener stores data in the shared
 * fields SN and result and forwards events as numbered messages to the TradeProcess handler or to
 * deviceListener. startEmv reports the stored card result to an EMV listener, and secondIssuance
 * later reports its outcome to that same listener.
 */
package com.zalraria.device.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.inter.DCSwiper;
import com.zaldalia.p27.lib.inter.DCSwiperControllerListener;
import com.zaldalia.p27.lib.inter.IDCSwiper;
import com.zaldalia.p27.lib.util.DCCharUtils;
import com.newland.mtype.DeviceRTException;
import com.zalraria.App;
import com.zalraria.core.util.ISOUtils;
import com.zalraria.device.CheckCardType;
import com.zalraria.device.DeviceType;
import com.zalraria.device.ReadCardResult;
import com.zalraria.device.annotation.ControllerAmnotation;
import com.zalraria.device.listener.DeviceListener;
import com.zalraria.device.listener.EmvControllerListener;
import com.zalraria.device.resources.BluetoothDeviceContext;
import com.zalraria.trans.TradeProcess;
import com.zalraria.utils.PayUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

@ControllerAmnotation(DeviceType.P8)
public class P8Controller extends AbstractDeviceController implements
		PinInputable, Showable {
	private static final String TAG = "P8Controller";
	/**
	 * Inner callback object; it is created and registered with the swiper inside init's UI-thread
	 * runnable.
	 */
	private MyControllerListener listener;
	/**
	 * Stays null until init's runnable has run on the UI thread; connect polls this field, and
	 * isConnected treats null as not connected.
	 */
	private IDCSwiper m_dcswiperController = null;
	/**
	 * Captured when the controller is constructed, so every callback message goes to whatever
	 * TradeProcess.instance held at that moment.
	 */
	private Handler mhandler = TradeProcess.instance; 
	/**
	 * Written by onReturnDeviceInfo when the device replies, and read by getSN.
	 */
	String SN = null;
	/**
	 * Shared attempt counter for calcMac's recursive retries; it is reset to 0 once the outermost
	 * call finishes.
	 */
	int idx = 0;
	/**
	 * Set only by the chip and contactless branch of onReturnCardInfo, and read by startEmv to
	 * choose between going online and falling back.
	 */
	ReadCardResult result = null;
	@Override
	public byte[] calcMac(byte[] mac$) {
		System.out.println("click calcMacButton============");
		// A null MAC makes getBytes throw, and the empty catch leaves mac2 null, which triggers a
		// retry. Example: three null replies give idx values 1, 2 and 3, so the device is asked
		// three times and null is returned.
		String mac = m_dcswiperController.calcMac(mac$);
		System.out.println("mac(hex): " + mac);
		byte[] mac2 = null;
		try {
			mac2 =  mac.getBytes(); 
		}catch (Exception e) {
		}
		// retry up to 3 times when the device returned no MAC
		idx ++;
		if(mac2==null){
			if(idx <3){
				mac2 = calcMac(mac$);
			}
		}
		idx=0;
		// mac2 holds the characters of the returned string, so a longer reply is cut to the bytes
		// of its first 8 characters.
		if(mac2!= null && mac2.length>8){
			return ISOUtils.subarray(mac2, 0, 8);
		} 
		return mac2;
	}

	@Override
	public void cancelCardReader() {
		m_dcswiperController.cancelTrans();
	}

	@Override
	public void cancelEmv() {
		try {
			// Unlike cancelCardReader, this swallows any exception thrown by the swiper.
			m_dcswiperController.cancelTrans();
		} catch (Exception e) {
		}
	}

	@Override
	public void cancelPinInput() {

	}

	@Override
	public void clearScreen() {
	}
	@Override
	public void connect(final BluetoothDeviceContext devcie) {
		try {
			// If the device is already linked, nothing happens. Success or failure of a new link
			// is reported later through onDeviceConnected or onDeviceConnectedFailed.
			if(!isConnected()){
				// wait until init has created the swiper on the UI thread
				while (m_dcswiperController == null) {
					Thread.sleep(100);
				}
				((Activity)context).runOnUiThread(new Runnable() {
					public void run() {
						m_dcswiperController.connectDevice(devcie.getAddress(),20);
					}
				});
			}
		} catch (Exception e) {
			// Reaches this point only for failures raised before the request is posted, such as an
			// interrupted sleep or a context that is not an Activity.
			deviceListener.onConnectFailed(e);
		}
	}

	@Override
	public void disConnect(boolean resetCharge) {
		m_dcswiperController.disconnectDevice();
	}

	@Override
	public byte[] encrypt(int keyIndex, byte[] data) {
		return null;
	}

	@Override
	public void encryptPin(Handler handler, String cardNo, String offset) {
		
	}
	
	@Override
	public String getSN() {
		try {
			// Triggers onReturnDeviceInfo, which fills SN; this method returns whatever SN holds
			// at the moment it is read.
			m_dcswiperController.getDeviceInfo();
		} catch (Exception e) {
		}
		return SN;
	}

	@Override
	public void init(Context context, DeviceListener listener) {
		super.init(context, listener);
		((Activity)context).runOnUiThread(new Runnable() {
			public void run() {
				P8Controller.this.listener = new MyControllerListener();
				m_dcswiperController = DCSwiper.getInstance(App.instance);
				m_dcswiperController.setM_swiperControllerListener(P8Controller.this.listener);
			}
		});
	}

	@Override
	public boolean isConnected() {
		return m_dcswiperController ==null?false: m_dcswiperController.isConnected();
	}

	@Override
	public void loadMainKey(byte[] keyValue, byte[] key) {
		byte[] mainKey = keyValue;
		// The device expects the main key as a hex string; a rejected import is turned into
		// DeviceRTException code 1010.
		String mainkey = com.newland.mtype.util.ISOUtils.hexString(mainKey);
		if (m_dcswiperController.importMainKey(mainkey)) {
			System.out.println("importMainkeybtn======SUCCESS!!");
		} else {
			System.out.println("importMainkeybtn======FAILED!!");
			throw new DeviceRTException(1010, "主密钥写入失败");
		}
	}

	@Override
	public void onDestroy() {
		m_dcswiperController.disconnectDevice();
		m_dcswiperController.cancelTrans();
	}

	@Override
	public void openCardReader(final Handler handler, final String transName, final String tip, final long amount) {
		// Runs on a fresh thread, so the caller is not blocked. The card data comes back through
		// onReturnCardInfo, not through this method.
		new Thread(new Runnable() {
			public void run() {
				// A balance query uses swipe type 4, and every other transaction name uses 2. The
				// amount is sent in the form produced by PayUtils.formatAmountFTY, with a timeout
				// argument of 30.
				int swipeType = (transName.equals("查询余额")?4:2);
				m_dcswiperController.setSwiperParameters(1,new Integer(swipeType));
				m_dcswiperController.startSwiper(PayUtils.formatAmountFTY(amount+""), 30);
			}
		}).start();
	}

	@Override
	public void pinInput(Handler handler, String cardNo, String offset) {
		// The PIN block is delivered to onReturnPinBlock, which posts it to the handler as message
		// 29.
		m_dcswiperController.getPinBlock(30);
	}
	/**
	 * Stored by startEmv, so secondIssuance does nothing unless startEmv has run before it.
	 */
	EmvControllerListener lastEmvControllerListener;
	@Override
	public void secondIssuance(final String cardNo, final byte[] data) {
		if(lastEmvControllerListener !=null){
			try {
				Map<String, String> dealPBOCStandTrans = m_dcswiperController.dealPBOCStandTrans_Two(DCCharUtils.StringToByteArray(cardNo),data);
				if(dealPBOCStandTrans !=null){
					// Success means the map entry under key "0000" equals "0000". A null map, any
					// other value or an exception all fall through to onEmvFinished(false).
					String retcode = dealPBOCStandTrans.get("0000");
					if(retcode !=null && retcode.equals("0000")){
						lastEmvControllerListener.onEmvFinished(true, null);
						return;
					}
				}
			}catch (Exception e) {
			}
			try {
				lastEmvControllerListener.onEmvFinished(false, null);
			}catch (Exception e) {
			}
		}
	}

	@Override
	public void showMessage(String msg) {
		
	}

	@Override
	public void startEmv(EmvControllerListener emvControilerListener, int timeOut,
			final BigDecimal cash) {
		lastEmvControllerListener = emvControilerListener;
		try {
			// No EMV kernel runs here; the card data captured earlier by onReturnCardInfo is
			// handed straight to the listener for online processing.
			if(result!=null){
				lastEmvControllerListener.onRequestOnline(result);
			}else{
				lastEmvControllerListener.onFallback();
			}
		} catch (Exception e) {
			e.printStackTrace();
			lastEmvControllerListener.onError(e);
		}
	}

	@Override
	public void updateWorkingKey(byte[] KeyIndex) {
		if(true){
			byte[] key_f62 = KeyIndex;
			
			byte[] pink = new byte[16];
			byte[] pinky_mac = new byte[8];
			byte[] pinkkcv = new byte[4];
			byte[] mackkcv = new byte[4];
			// layout: pin key(16) | pin kcv(4) | mac key(8) | 8 skipped bytes | mac kcv(4)
			int idx = 0;
			// key_f62 must hold at least 40 bytes: pin key at 0 to 15, pin check value at 16 to
			// 19, mac key at 20 to 27, and mac check value at 36 to 39. A shorter array makes
			// arraycopy throw.
			System.arraycopy(key_f62, idx, pink, 0, pink.length);
			idx+=pink.length;
			System.arraycopy(key_f62, idx, pinkkcv, 0, pinkkcv.length);
			idx+=pinkkcv.length;
			System.arraycopy(key_f62, idx, pinky_mac, 0, pinky_mac.length);
			idx+=pinky_mac.length+8;
			System.arraycopy(key_f62, idx, mackkcv, 0, mackkcv.length);
			idx+=mackkcv.length;
			
			String pin = com.newland.mtype.util.ISOUtils.hexString(pink);
			String mac = com.newland.mtype.util.ISOUtils.hexString(pinky_mac);
			String pink_cv = com.newland.mtype.util.ISOUtils.hexString(pinkkcv);
			String mack_cv = com.newland.mtype.util.ISOUtils.hexString(mackkcv);
			
			System.out.println("pinkeycv:"+pink_cv);
			System.out.println("mackeycv:"+mack_cv);
			
			String pinKey =  pin + pink_cv;
			// The 8-byte mac key is padded with 8 zero bytes to 16 bytes before its check value is
			// added, so both key strings are 40 hex characters long.
			String macKey =  mac + "0000000000000000" + mack_cv;
			if (!m_dcswiperController.importWorkingKey(pinKey, macKey, null)) {
				System.out.println("lick importWorkingKeyButton======FAILED!!");
				throw new DeviceRTException(1009,"工作密钥写入失败");
			}else{
				System.out.println("importWorkingKeyButton======SUCCESS!!");
			}
		}
	}

	/**
	 * Turns swiper callbacks into connection events on deviceListener and numbered messages on
	 * mhandler. Message 49 is sent on error, timeout, cancel key and failed parsing.
	 */
	class MyControllerListener implements DCSwiperControllerListener {

		@Override
		public void onDetectedCard() {
			Log.d(TAG, "onDetectedCard....");// 检到卡片
			mhandler.sendEmptyMessage(14);
		}

		public void onDeviceConnected() {
			Log.d(TAG, "onDeviceConnected....");// 蓝牙连接
			deviceListener.onConnectSuccess();
		}

		public void onDeviceConnectedFailed() {
			Log.d(TAG, "onDeviceConnectedFailed....");// 连接失败时回调
			deviceListener.onConnectFailed(new Exception("断开设备"));
		}

		public void onDeviceDisconnected() {
			Log.d(TAG, "onDeviceDisconnected....");// 断开连接
			deviceListener.onConnectLost(false,new Exception("断开设备"));
		}

		public void onDeviceListRefresh(List<DcBleDevice> dclist) {
			Log.d(TAG, "onDeviceListRefresh....");// 扫描中设备队列

		}

		public void onDeviceScanStopped() {
			Log.d(TAG, "onDeviceScanStopped....");// 超时或手动停止扫描
		}

		public void onDeviceScanning() {
			Log.d(TAG, "onDeviceScanning....");// 扫描中时回调

		}

		public void onError(int errorCode) {
			Log.d(TAG, "onError...." + String.valueOf(errorCode));// 错误回调

			mhandler.sendEmptyMessage(49);
		}

		public void onNeedInsertICCard() {
			Log.d(TAG, "onNeedInsertICCard....");// 请插入IC卡
			mhandler.sendEmptyMessage(28);
		}

		public void onPressCancelKey() {
			Log.d(TAG, "onPressCancleKey....");// 取消按钮被按下
			mhandler.sendEmptyMessage(49);
		}

		public void onReturnCardInfo(Map<String, String> data) {
			Log.d(TAG, "onReturnCardInfo....");// 卡片信息返回
			String iccardflag = data.get("ICCARDFLAG");
			// "2": IC card, "3": contactless card
			if(iccardflag!=null && (iccardflag.equals("2") || iccardflag.equals("3"))){
				try {
					result = new ReadCardResult();
					String cardno = data.get("CARDNUMBER").replace("F", "");
					result.setCardNo(cardno);
					String filed23 = data.get("CRDSQN");
					result.setCardSequenceNumber(filed23);
					// Example: "1234D5678F" becomes "1234=5678": the D separator turns into "="
					// and F padding is removed.
					String track2 = data.get("TRACK2").replace("D", "=").replace("F","");
					result.setSecondTrackData(track2);
					String exppired = data.get("EXPIRED");
					result.setEffectiveDate(exppired);
					String iccData = data.get("ICDATA");
					byte[] hex2byte = com.newland.mtype.util.ISOUtils.hex2byte(iccData);
					result.setField55Data(hex2byte );
					String payType = App.instance.payType;
					// Under CloudPay, only a contactless card may go on; a contact chip card ends
					// the trade. Other pay types continue with message 39 for both kinds of card.
					if(payType!=null && payType.equals("CloudPay")){
						if(iccardflag.equals("3")){
							result.setCheckCardType(CheckCardType.RFCard);
							mhandler.sendEmptyMessage(39);
						}else{
							TradeProcess.instance.transFails("交易失败，请使用手机NFC支付！");
						}
					}else{
						if(iccardflag.equals("3")){
							result.setCheckCardType(CheckCardType.RFCard);
						}
						mhandler.sendEmptyMessage(39);
					}
				} catch (Exception e) {
					e.printStackTrace(); 
					mhandler.sendEmptyMessage(49);
				}
			}else{
				try {
					String payType = App.instance.payType;
					if(payType!=null && payType.equals("CloudPay")){
						TradeProcess.instance.transFails("交易失败，请使用手机NFC支付！");
					}else{
						// Magnetic-stripe path: it builds a local ReadCardResult and sends it as
						// message 25, leaving the shared result field unchanged.
						String cardno = data.get("CARDNUMBER").replace("F", "");
						String exppired = data.get("EXPIRED");
						String track2 = data.get("TRACK2").replace("D", "=").replace("F","");
						String track3 = data.get("TRACK3");
						ReadCardResult result = new ReadCardResult();
						result.setCardNo(cardno);
						result.setEffectiveDate(exppired);
						result.setSecondTrackData(track2);
						Message msg = mhandler.obtainMessage(25);
						msg.obj = result;
						msg.sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					mhandler.sendEmptyMessage(28);
				}
			}
		}

		public void onReturnDeviceInfo(Map<String, String> data) {
			Log.d(TAG, "onReturnDeviceInfo....");// 设备信息返回
			String KSN = data.get("KSN");
			SN = KSN;
			// A reply without a KSN is reported as a failed connection.
			if(SN==null){
				deviceListener.onConnectFailed(new Exception("断开设备"));
			}
		}

		public void onReturnPinBlock(String pinBlock) {
			Log.d(TAG, "onReturnPinBlock....");// 返回pinblock密码值
			try {
				byte[] pinBlockByte = com.newland.mtype.util.ISOUtils.hex2byte(pinBlock);
				Message msg = mhandler.obtainMessage(29);
				msg.obj = pinBlockByte;
				msg.sendToTarget();
			} catch (Exception e) {
				// A pin block that cannot be parsed as hex is reported as message 49 rather than
				// sent as data.
				mhandler.sendEmptyMessage(49);
			}
		}

		public void onTimeout() {
			Log.d(TAG, "onTimeout....");// 超时
			mhandler.sendEmptyMessage(49);
		}

		public void onWaitingForCardSwipe() {
			Log.d(TAG, "onWaitingForCardSwipe....");// 等待刷卡
		}

		public void onWaitingForDevice() {
			Log.d(TAG, "onWaitingForDevice....");// 等待设备
		}

	}

}
