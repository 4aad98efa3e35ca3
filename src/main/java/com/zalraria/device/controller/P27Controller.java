/*
 * Drives a BLE card reader through a BlueManager, which init creates on the UI thread of the
 * Activity held as context. Connection results arrive asynchronously through blueStateListener:
 * state 0 maps to failed, 1 to success, and any other value to lost. Card reading runs on a worker
 * thread and reports through the caller's Handler with numeric message codes. The card type found
 * there is kept in mCardType and later used by encryptPin. startEmv keeps its listener so that
 * secondIssuance can finish the same transaction, and most calls treat a response map as
 * successful only when its "0000" entry equals "0000".
 */
package com.zalraria.device.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.inter.BlueStateListener;
import com.zaldalia.p27.lib.model.BlueManager;
import com.zaldalia.p27.lib.util.DCCharUtils;
import com.zaldalia.p27.lib.util.DCPackageOrder;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.util.ISOUtils;
import com.zalraria.device.DeviceType;
import com.zalraria.device.ReadCardResult;
import com.zalraria.device.annotation.ControllerAmnotation;
import com.zalraria.device.listener.DeviceListener;
import com.zalraria.device.listener.EmvControllerListener;
import com.zalraria.device.resources.BluetoothDeviceContext;

import java.math.BigDecimal;
import java.util.Map;

@ControllerAmnotation(DeviceType.P27)
public class P27Controller extends AbstractDeviceController {
	/**
	 * Null until init's UI-thread task runs, and set back to null by disConnect.
	 */
	BlueManager blueManager;
	EmvControllerListener lastEmvControllerListener;
	/**
	 * Set to 0 or 1 by openCardReader and passed to getPinBlock.
	 */
	int mCardType = 0;
	BlueStateListener blueStateListener=new BlueStateListener() {
		@Override
		public void conDeviceState(int i, DcBleDevice dcBleDevice) {

			if(i == 0) {
				deviceListener.onConnectFailed(new Exception("断开设备"));
			} else if(i == 1) {
				deviceListener.onConnectSuccess();
			} else {
				deviceListener.onConnectLost(false,new Exception("断开设备"));
			}
		}

		@Override
		public void scanDeviceState(int i, DcBleDevice dcBleDevice) {
		}

		@Override
		public void deviceNoConnect() {

		}
	};
	@Override
	public void onDestroy() {
		// Any exception raised during teardown is swallowed.
		try {
			if(blueManager!=null) {
				blueManager.cancelTrans();
			}
			blueManager.onDestroy();
		} catch (Exception e) {

		}
	}

	@Override
	public void connect(final BluetoothDeviceContext devcie) {
		if (!isConnected()) {//如果链接不正常则链接设备
			try {
				// Polls every 100 ms until init's UI-thread task has created blueManager, so
				// connect must follow init or the calling thread keeps waiting.
				while (blueManager == null) {
					Thread.sleep(100);
				}
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						blueManager.startConnect(devcie.getAddress(), 20000);
					}
				});
			} catch (Exception e) {
				this.deviceListener.onConnectFailed(e);
			}
		}
	}

	@Override
	public void disConnect(boolean isUserCanceled) {
		// Returns early when no manager exists. Otherwise the manager is destroyed and cleared, so
		// init must run again before the next connect.
		if (blueManager == null) return;
		synchronized (blueManager) {
			blueManager.disconnectDevice();
			blueManager.onDestroy();
			blueManager = null;
		}
	}

	@Override
	public void init(Context context, DeviceListener listener) {
		super.init(context, listener);
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Created only once; later init calls keep the existing manager.
				if (blueManager == null) {
					blueManager = BlueManager.creatBlueManager(context.getApplicationContext(), blueStateListener);
				}
			}
		});
	}

	@Override
	public boolean isConnected() {
		// False before init completes and after disConnect.
		return blueManager == null ? false : blueManager.isConnected();
	}

	@Override
	public String getSN() {
		try {
			Map<String, String> infoMap = blueManager.getDeviceInfo();
			// When the "08" entry equals the fixed comparison string, onConnectFailed is reported
			// and null is returned. Otherwise the "06" entry is returned if the response code is
			// "0000".
			if(new String(DCCharUtils.ByteToCharArray(DCCharUtils.hexString2ByteArray("0001"))).equals(infoMap.get("08"))){
				deviceListener.onConnectFailed(new Exception("断开设备"));
			} else {
				return getResultParams(infoMap, "06", true);
			}
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	public void updateWorkingKey(byte[] keyData) {
		// A false result from loadWorkKey throws code 1009.
		if(!blueManager.loadWorkKey(1,keyData,null)){
			throw  new DeviceRTException(1009, "工作密钥写入失败");
		}
	}

	@Override
	public void encryptPin(Handler handler, String cardNo, String pin) {
		try {

			// The PIN is formatted without the card number, since cardNo is not used, and sent to
			// the device with mCardType from the last card read.
			String pinBlock = DCPackageOrder.getPinBlockNoPan(pin);
			Map<String, String> mPinInfoMap = blueManager.getPinBlock(DCCharUtils.hexString2ByteArray(pinBlock
					), mCardType);
			// The "01" entry is hex-decoded and sent as the obj of message 29. Any exception
			// becomes code 49.
			byte[] pinBlockResult=ISOUtils.hex2byte(getResultParams(mPinInfoMap,"01",true));
			System.out.println("PIN RESULT："+(pinBlockResult == null ? 0 : pinBlockResult.length));
			Message message = handler.obtainMessage(29);
			message.obj = pinBlockResult;
			message.sendToTarget();
		} catch (Exception e) {
			handler.sendEmptyMessage(49);
		}
	}
	@Override
	public void cancelEmv() {

	}

	@Override
	public void startEmv(EmvControllerListener emvControllerListener,
                         int transType, BigDecimal amountInPenny) {
		lastEmvControllerListener = emvControllerListener;
		try {
			// transType 0 and 31 map to 2, transType 2 maps to 3, and any other value stays 0.
			int bluemType=0;
			if(transType==0) {
				bluemType=2;
			} else if(transType==2) {
				bluemType=3;
			} else if(transType==31) {
				bluemType=2;
			}
			// A null amount is sent as "0". Otherwise BigDecimal.toString is used, so 1250 is sent
			// as "1250".
			String needPrintAmount="0";
			if(amountInPenny!=null) {
				needPrintAmount=amountInPenny.toString();
			}
			Map<String, String> infoMap = blueManager.dealPBOCStandTrans(bluemType, needPrintAmount);
			String respcode = infoMap.get("0000");
			if (respcode != null && respcode.equals("0000")) {
				ReadCardResult rr = new ReadCardResult();
				String worldCardNo = getResultParams(infoMap, "5A", false);
				rr.setCardNo(worldCardNo.replace("F", ""));
				rr.setCardSequenceNumber(getResultParams(infoMap,"5F34",false));
				// Track 2 has D replaced by = and trailing F padding removed, so "1234D5678FF"
				// becomes "1234=5678". The card number has every F removed.
				rr.setSecondTrackData(ISOUtils.unPadRight(getResultParams(infoMap, "57", false).replace("D", "="), 'F'));
				rr.setEffectiveDate(getResultParams(infoMap, "5F24", false));
				String f55=getResultParams(infoMap, "55", false);
				rr.setField55Data(ISOUtils.hex2byte(f55));
				//请求联机
				emvControllerListener.onRequestOnline(rr);
			} else {
				// Any response code other than "0000" ends in onFallback rather than onError.
				emvControllerListener.onFallback();
			}

		} catch (Exception e) {
			emvControllerListener.onError(e);
		}
	}

    /**
     * With strip true, the value is returned only when the map's "0000" entry is "0000", and a
     * null map gives null. With strip false, the lookup is done directly on the map.
     */
    public String getResultParams(Map<String, String> map, String key, boolean strip) {
        if (strip) {
            if (map != null) {
                String respcode = map.get("0000");
                if (respcode != null && respcode.equals("0000")) {
                    return map.get(key);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return map.get(key);
        }
    }
	@Override
	public void secondIssuance(String afterFailureConfirmation,
                               byte[] unpredictable) {
		// Does nothing without a prior startEmv. Success calls onEmvFinished(true). Any other
		// result or exception falls through to onEmvFinished(false), whose own exceptions are
		// swallowed.
		if(lastEmvControllerListener!=null) {
			try {
				Map<String, String> infoMap =  blueManager.dealPBOCStandTrans_Two(DCCharUtils.StringToByteArray(afterFailureConfirmation), unpredictable);
				if(infoMap!=null&&"0000".equals(infoMap.get("0000"))) {
					lastEmvControllerListener.onEmvFinished(true, null);
					return;
				}
			} catch (Exception e) {
			}
			try {
				lastEmvControllerListener.onEmvFinished(false,  null);
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void openCardReader(final Handler mhandler, final String cardMessage, String inputAmount, long timeOut) {

		 new Thread(new Runnable() {
			public void run() {
				// timeOut is shifted two decimal places, so 6000 becomes "60.00".
				Map<String, String> infoMap = blueManager.startCSwiper(new BigDecimal(timeOut).movePointLeft(2).toString(), (char) 0x03,
						60);
				if (infoMap != null) {
					// Code 14 is sent as soon as any response map arrives, before its outcome is
					// checked.
					mhandler.sendEmptyMessage(14);
					String respcode = infoMap.get("0000");
					if (respcode != null && respcode.equals("0000")) {
						String cardDir = infoMap.get("01");
						if (cardDir == null) {
							mhandler.sendEmptyMessage(28);
						} else {
							// The first character of the "01" entry picks the path. 0x02 sets
							// mCardType 0 and sends code 39 without reading further data. 0x01
							// sets mCardType 1 and reads the card number. Any other value sends
							// nothing more.
							if (cardDir.charAt(0) == 0x02) {
								mCardType = 0;
								readCardData(0x02,mhandler);
							} else if (cardDir.charAt(0) == 0x01) {
								mCardType = 1;
								readCardData(0x01, mhandler);
							}
						}

					}else if (respcode != null && respcode.equals("0002")) {
						mhandler.sendEmptyMessage(26);
					}  else {
						mhandler.sendEmptyMessage(28);
					}
				} else {
					mhandler.sendEmptyMessage(28);
				}
			}
		 }).start();

	}

	@Override
	public void cancelCardReader() {
		blueManager.cancelTrans();

	}

	@Override
	public byte[] encrypt(int encryptType, byte[] data) {

		return null;
	}



	@Override
	public void loadMainKey(byte[] masterKey, byte[] masterKeyCheckValue) {
		 blueManager.loadMainKey(1, masterKey, masterKeyCheckValue);
	}

	private void readCardData(int cardType,Handler handler) {
		try {
			if (cardType == 0x02) {
				handler.sendEmptyMessage(39);
			} else {
				// When getCardNumber returns null, no message is sent.
				Map<String, String> infoMap = blueManager.getCardNumber();
				if (infoMap != null) {
					String respcode = infoMap.get("0000");
					if (respcode != null && respcode.equals("0000")) {
						dealDeviceInfo(infoMap,handler);
					} else if(respcode != null && respcode.equals("0002")){
						handler.sendEmptyMessage(26);
					}else{
						handler.sendEmptyMessage(28);
					}
				}
			}
		} catch ( Exception e) {
			handler.sendEmptyMessage(28);
		}

	}

	/**
	 * Builds a ReadCardResult from entry "05" (card number, every F removed), "0A" (track, D to =
	 * and every F removed) and "06" (date), then sends it as message 25. An empty card number
	 * gives code 28, and any exception also ends as 28.
	 */
	public void dealDeviceInfo(Map<String, String> infoMap,Handler handler) {
		try {
			String respcode = infoMap.get("0000");
			if (respcode != null && respcode.equals("0000")) {
				ReadCardResult rr = new ReadCardResult();

				String worldCardNo = getResultParams(infoMap, "05", false);
				if(worldCardNo.equals("") || worldCardNo == null) {
					handler.sendEmptyMessage(28);
				}else{
					rr.setCardNo(worldCardNo.replace("F", ""));
					rr.setSecondTrackData(getResultParams(infoMap, "0A", false).replace("D", "=").replace("F", ""));
					rr.setEffectiveDate(getResultParams(infoMap, "06", false));
					Message message = handler.obtainMessage(25);
					message.obj = rr;
					message.sendToTarget();
				}

			} else {

				handler.sendEmptyMessage(28);
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(28);
		}
	}
	/**
	 * Counts consecutive failed calcMac attempts and carries the count from one recursive call to
	 * the next.
	 */
	int idx = 0;
	@Override
	public byte[] calcMac(byte[] data) {
		byte[] result = null;
		try {
			Map<String, String> infoMap = blueManager.calcMac(1, data,false);

			String respcode = infoMap.get("0000");
			if (respcode != null && respcode.equals("0000")) {
				// The "01" value is returned as the bytes of its characters in the platform
				// charset, not hex-decoded.
				result= infoMap.get("01").getBytes();
			}
		} catch (Exception e) {

		}
		// A null result triggers a recursive retry until three attempts have failed, after which
		// idx is reset and null returned. A success also resets idx, so failures on attempts 1 and
		// 2 followed by a success return the third result.
		idx++;
		if (result == null) {
			if (idx < 3) {
				result = calcMac(data);
			} else {
				idx = 0;
			}
		} else {
			idx = 0;
		}
		return result;
	}
}
