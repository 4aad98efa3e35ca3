/*
 * Adapts a Bluetooth card swiper SDK to the DeviceController contract. The app calls connect,
 * openCardReader, encryptPin, startEmv and the key and MAC methods, and the SDK answers
 * asynchronously through MyControllerListener. Most callbacks become numbered messages on the
 * shared TradeProcess handler, carrying a ReadCardResult or PIN block in message.obj. IC card data
 * collects in the result field, which onDetectedCard creates and onReturnCardInfo fills, and
 * startEmv then hands it to the EMV listener. The swiper lives in a static field, so init must
 * come before every other call and must run again after stopConnection.
 */
package com.zalraria.device.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenrebex.anf01.lib.bluetooth4.AFBleDevice;
import com.zenrebex.anf01.lib.inter.AFCardType;
import com.zenrebex.anf01.lib.inter.AFSwiperControllerListener;
import com.zenrebex.anf01.lib.inter.CAFSwiperController;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.util.ISOUtils;
import com.zalraria.core.util.DesUtils;
import com.zalraria.core.util.TLVUtils;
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
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

@ControllerAmnotation(DeviceType.ANFPOSSHOUSHUA)
public class AnfPOS_ShouShuaController extends AbstractDeviceController {
    private static final String TAG = "AnfPOSController";
    protected static String keyEncryptedKey = "KEY_ENCRYPTED_KEY_PLACEHOLDER";
    protected static String ksn = "";
    protected static boolean isPinCanceled = Boolean.valueOf(false).booleanValue();
    /**
     * Static, so every instance shares one swiper. init replaces it and stopConnection sets it to
     * null. Only isConnected and stopConnection check for null, so init must run again after
     * stopConnection before any other method is called.
     */
    private static CAFSwiperController m_swiperController = null;
    /**
     * Set by startEmv and read later by onPBOCTwo and by the IC error path of onReturnCardInfo. It
     * stays null until startEmv is first called, and both readers check for that.
     */
    EmvControllerListener lastEmvControllerListener;
    private MyControllerListener listener;
    Hashtable<String, String> mdecodeData = null;
    /**
     * Replaced on each card detection, so each IC read fills a fresh object. The swipe path of
     * onReturnCardInfo builds its own ReadCardResult and leaves this one untouched. setCardResult
     * writes into it and needs it to be non-null.
     */
    ReadCardResult result = null;
    /**
     * Bound to TradeProcess.instance when the controller is built. Listener callbacks post here,
     * not to any handler passed into openCardReader.
     */
    private Handler mhandler = TradeProcess.instance;
    /**
     * Must be an Activity, because init and connect cast it to run work on the UI thread.
     */
    Context context = null;
    /**
     * Counts calcMac attempts across calls. It is reset to 0 when a MAC is returned or when the
     * third attempt still gets no MAC.
     */
    int idx = 0;
    boolean updateWorkKeyResult = false;
    int mCardType = 0;
    String amt = "0";
    int ProcessingCode = 0;
    String SN = null;

    /**
     * Returns before the swiper exists, because the listener and the swiper are created later on
     * the UI thread. A call made straight after init can still see the previous static swiper.
     */
    public void init(Context context, final DeviceListener listener) {
        super.init(context, listener);
        this.context = context;
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                AnfPOS_ShouShuaController.this.listener = new MyControllerListener();
                AnfPOS_ShouShuaController.m_swiperController = new CAFSwiperController(context, AnfPOS_ShouShuaController.this.listener);
                if (AnfPOS_ShouShuaController.m_swiperController != null) {
                    Log.e(AnfPOS_ShouShuaController.TAG, "AnfPOS 初始化成功");
                } else {
                    Log.e(AnfPOS_ShouShuaController.TAG, "AnfPOS 初始化失败");
                }
            }
        });
    }

    /**
     * Each callback posts a fixed message code: 14 on card detection, 25 with a swiped
     * ReadCardResult, 28 on a request to insert an IC card or a failed swipe parse, 29 with a PIN
     * block, 39 once IC data is stored, and 49 on an error, timeout or the cancel key.
     */
    class MyControllerListener implements AFSwiperControllerListener {
        public MyControllerListener() {
        }

        public void onCancleSwiper() {
            Log.e(AnfPOS_ShouShuaController.TAG, "onCancleSwipe....");
        }

        /**
         * Matches on the enum's toString. Only "RF_CARD" sets a check-card type; an IC card or any
         * other type leaves it unset on the new result.
         */
        public void onDetectedCard(AFCardType afCardType) {
            Log.e(AnfPOS_ShouShuaController.TAG, "onDetectedCard....");
            AnfPOS_ShouShuaController.this.mhandler.sendEmptyMessage(14);
            AnfPOS_ShouShuaController.this.result = new ReadCardResult();
            if (afCardType.toString().equals("RF_CARD")) {
                AnfPOS_ShouShuaController.this.result.setCheckCardType(CheckCardType.RFCard);
            } else if (afCardType.toString().equals("IC_CARD")) {
            }
        }

        public void onDeviceConnected() {
            Log.e(AnfPOS_ShouShuaController.TAG, "onDeviceConnected....");
            AnfPOS_ShouShuaController.this.deviceListener.onConnectSuccess();
        }

        public void onDeviceConnectedFailed() {
            Log.e(AnfPOS_ShouShuaController.TAG, "onDeviceConnectedFailed....");
            // Both connect failure and disconnect report an exception with the same message.
            // Disconnect goes through onConnectLost with false.
            AnfPOS_ShouShuaController.this.deviceListener.onConnectFailed(new Exception("断开设备"));
        }

        public void onDeviceDisconnected() {
            Log.e(AnfPOS_ShouShuaController.TAG, "onDeviceDisconnected....");
            AnfPOS_ShouShuaController.this.deviceListener.onConnectLost(false, new Exception("断开设备"));
        }

        public void onDeviceListRefresh(List<AFBleDevice> list) {
            Log.e(AnfPOS_ShouShuaController.TAG, "onDeviceListRefresh....");
        }

        public void onDeviceScanStopped() {
            Log.e(AnfPOS_ShouShuaController.TAG, "onDeviceScanStopped....");
        }

        public void onDeviceScanning() {
            Log.e(AnfPOS_ShouShuaController.TAG, "onDeviceScanning....");
        }

        public void onError(int i) {
            Log.e(AnfPOS_ShouShuaController.TAG, "onError...." + String.valueOf(i));
            AnfPOS_ShouShuaController.this.mhandler.sendEmptyMessage(49);
        }

        public void onNeedInsertICCard() {
            Log.e(AnfPOS_ShouShuaController.TAG, "onNeedInsertICCard....");
            AnfPOS_ShouShuaController.this.mhandler.sendEmptyMessage(28);
        }

        /**
         * An i of 1 reports success and any other value reports failure; the map is ignored. If
         * startEmv has not stored a listener, nothing is reported.
         */
        public void onPBOCTwo(final int i, final Map<String, String> map) {
            Log.e(AnfPOS_ShouShuaController.TAG, "onPBOCTwo...." + i);
            try {
                if (AnfPOS_ShouShuaController.this.lastEmvControllerListener != null) {
                    if (i == 1) {
                        AnfPOS_ShouShuaController.this.lastEmvControllerListener.onEmvFinished(true, null);
                    } else {
                        AnfPOS_ShouShuaController.this.lastEmvControllerListener.onEmvFinished(false, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onPressCancleKey() {
            AnfPOS_ShouShuaController.this.mhandler.sendEmptyMessage(49);
        }

        /**
         * Any ICCARDFLAG other than "01", including a missing one, is treated as a magnetic swipe.
         * A missing CARDNUMBER or TRACK2 throws NullPointerException, which is caught and reported
         * as 28.
         */
        public void onReturnCardInfo(final Map<String, String> map) {
            Log.e(AnfPOS_ShouShuaController.TAG, "刷卡成功，信息如下：");
            String cardFlag = (String) map.get("ICCARDFLAG");
            if (cardFlag == null || !cardFlag.equals("01")) {
                try {
                    String cardNo = ((String) map.get("CARDNUMBER")).replace("F", "");
                    String expiry = (String) map.get("EXPIRED");
                    // The separator D becomes "=" and the pad F is dropped, so TRACK2 "1234D5678F"
                    // becomes "1234=5678".
                    String track2 = ((String) map.get("TRACK2")).replace("D", "=").replace("F", "");
                    String track3 = (String) map.get("TRACK3");
                    ReadCardResult readCardResult = new ReadCardResult();
                    readCardResult.setCardNo(cardNo);
                    readCardResult.setEffectiveDate(expiry);
                    readCardResult.setSecondTrackData(track2);
                    Message message = AnfPOS_ShouShuaController.this.mhandler.obtainMessage(25);
                    message.obj = readCardResult;
                    message.sendToTarget();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    AnfPOS_ShouShuaController.this.mhandler.sendEmptyMessage(28);
                    return;
                }
            }
            try {
                // IC path: fills the shared result from onDetectedCard and sends message 39. Any
                // failure here goes to lastEmvControllerListener, or to message 49 if startEmv has
                // not stored one yet.
                AnfPOS_ShouShuaController.this.result.setCardNo(((String) map.get("CARDNUMBER")).replace("F", ""));
                AnfPOS_ShouShuaController.this.result.setCardSequenceNumber((String) map.get("CRDSQN"));
                AnfPOS_ShouShuaController.this.result.setSecondTrackData(((String) map.get("TRACK2")).replace("D", "=").replace("F", ""));
                AnfPOS_ShouShuaController.this.result.setEffectiveDate((String) map.get("EXPIRED"));
                // ICDATA arrives as hex and is stored as raw bytes for field 55.
                AnfPOS_ShouShuaController.this.result.setField55Data(ISOUtils.hex2byte((String) map.get("ICDATA")));
                AnfPOS_ShouShuaController.this.mhandler.sendEmptyMessage(39);
            } catch (Exception e2) {
                e2.printStackTrace();
                if (AnfPOS_ShouShuaController.this.lastEmvControllerListener != null) {
                    AnfPOS_ShouShuaController.this.lastEmvControllerListener.onError(e2);
                } else {
                    AnfPOS_ShouShuaController.this.mhandler.sendEmptyMessage(49);
                }
            }
        }

        public void onReturnMoney(String money) {
            Log.e(AnfPOS_ShouShuaController.TAG, "onReturnMoney....");
        }

        public void onReturnPinBlock(Map<String, String> map) {
            Log.e(AnfPOS_ShouShuaController.TAG, "onReturnPinBlock....");
            try {
                // Any exception while reading or decoding PINBLOCK posts 49 instead of 29.
                byte[] pinBlock = ISOUtils.hex2byte((String) map.get("PINBLOCK"));
                Message message = AnfPOS_ShouShuaController.this.mhandler.obtainMessage(29);
                message.obj = pinBlock;
                message.sendToTarget();
            } catch (Exception e) {
                AnfPOS_ShouShuaController.this.mhandler.sendEmptyMessage(49);
            }
        }

        public void onTimeout() {
            Log.e(AnfPOS_ShouShuaController.TAG, "onTimeout....");
            AnfPOS_ShouShuaController.this.mhandler.sendEmptyMessage(49);
        }

        public void onWaitingForCardSwipe() {
            Log.e(AnfPOS_ShouShuaController.TAG, "onWaitingForCardSwipe....");
        }

        public void onWaitingForDevice() {
            Log.e(AnfPOS_ShouShuaController.TAG, "onWaitingForDevice....");
        }
    }

    private void logE(String message) {
        Log.e(TAG, message);
    }

    public void disConnect(boolean flag) {
        stopConnection();
    }

    // Layout: 16-byte PIN key, 4-byte check value, 8-byte MAC key, 8 skipped bytes, 4-byte check value
    public void updateWorkingKey(byte[] keyData) {
        // keyData must hold at least 40 bytes (16+4+8+8+4), or arraycopy throws
        // ArrayIndexOutOfBoundsException.
        byte[] pinKey = new byte[16];
        byte[] macKey = new byte[8];
        byte[] pinKeyCheck = new byte[4];
        byte[] macKeyCheck = new byte[4];
        System.arraycopy(keyData, 0, pinKey, 0, pinKey.length);
        int length = 0 + pinKey.length;
        System.arraycopy(keyData, length, pinKeyCheck, 0, pinKeyCheck.length);
        length += pinKeyCheck.length;
        System.arraycopy(keyData, length, macKey, 0, macKey.length);
        // Skips the 8 bytes after the MAC key, so the MAC check value is read from offset 36
        // (16+4+8+8).
        length += macKey.length + 8;
        System.arraycopy(keyData, length, macKeyCheck, 0, macKeyCheck.length);
        String pinKeyHex = ISOUtils.hexString(pinKey);
        String macKeyHex = ISOUtils.hexString(macKey);
        String pinKeyCheckHex = ISOUtils.hexString(pinKeyCheck);
        String macKeyCheckHex = ISOUtils.hexString(macKeyCheck);
        System.out.println("pinkeycv:" + pinKeyCheckHex);
        System.out.println("mackeycv:" + macKeyCheckHex);
        // Each key is sent as its hex followed by its check value hex: 32+8 characters for the PIN
        // key and 16+8 for the MAC key. The PIN string is passed as both the first and the third
        // argument. A false return becomes DeviceRTException code 1009.
        if (m_swiperController.importSessionKey(new StringBuilder(String.valueOf(pinKeyHex)).append(pinKeyCheckHex).toString(), new StringBuilder(String.valueOf(macKeyHex)).append(macKeyCheckHex).toString(), new StringBuilder(String.valueOf(pinKeyHex)).append(pinKeyCheckHex).toString())) {
            logE("updateWorkingKey======SUCCESS!!");
        } else {
            logE("updateWorkingKey======FAILED!!");
            throw new DeviceRTException(1009, "工作密钥写入失败");
        }
    }

    public void openCardReader(Handler handler, final String transName, final String extra, final long amount) {
        // Runs on a new thread and returns at once. Card results come back through
        // MyControllerListener on mhandler.
        new Thread(new Runnable() {
            public void run() {
                // Trade type 4 for balance inquiry, 2 otherwise
                int tradeType = transName.equals("查询余额") ? 4 : 2;
                // Date and time come from two separate new Date() calls, each formatted as six
                // digits, for example yyMMdd and HHmmss.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
                SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
                String date = dateFormat.format(new Date());
                String time = timeFormat.format(new Date());
                // Trade parameters 1 to 3 are set before startPos, which then starts the read with
                // the formatted amount.
                AnfPOS_ShouShuaController.m_swiperController.setTradeParam(1, Integer.valueOf(tradeType));
                AnfPOS_ShouShuaController.m_swiperController.setTradeParam(2, new String(date));
                AnfPOS_ShouShuaController.m_swiperController.setTradeParam(3, new String(time));
                AnfPOS_ShouShuaController.m_swiperController.startPos(PayUtils.formatAmountFTY(amount + ""), 60L);
            }
        }).start();
    }

    /**
     * The device gets result 0 for "00" (approved), else 1, with the TLV for EMV tag 8A, length 2,
     * value the ASCII response code, followed by icData when it is present.
     */
    public void secondIssuance(String code, byte[] icData) {
        try {
            // For code "00" the bytes 0x30 0x30 give the TLV "8A023030".
            String tlv = "8A02" + ISOUtils.hexString(code.getBytes());
            if (icData != null) {
                tlv += ISOUtils.hexString(icData);
            }
            // An exception here, such as a null code, is printed and swallowed, so the caller is
            // never told.
            m_swiperController.sendOnlineTransResult("00".equals(code) ? 0 : 1, tlv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads EMV tag keys from the table: 57 for track 2, 5F34 for the sequence number, 5F24 for
     * expiry and DF823E for the field 55 TLV. Each value is written into the shared result.
     */
    public void setCardResult(Hashtable<String, String> hashtable) {
        Object[] keys = hashtable.keySet().toArray();
        Arrays.sort(keys);
        String dump = "";
        for (Object key : keys) {
            String value = (String) hashtable.get(key);
            dump = new StringBuilder(String.valueOf(dump)).append(key).append(": ").append(value).append("\n").toString();
        }
        String cardNo = (String) hashtable.get("maskedPAN");
        try {
            // A missing "57" makes toUpperCase throw; the empty catch then leaves the existing
            // track data unchanged.
            String track2 = ((String) hashtable.get("57")).toUpperCase();
            if (track2 != null) {
                String replace = track2.replace("D", "=").replace("F", "");
                this.result.setSecondTrackData(replace);
            }
        } catch (Exception e2) {
        }
        String encTrack2 = (String) hashtable.get("encTrack2EqRandomNumber");
        // A sequence number gets a leading zero, so "01" becomes "001"; a missing tag gives "".
        String sequenceNumber = (String) hashtable.get("5F34") == null ? "" : "0" + ((String) hashtable.get("5F34"));
        String field99 = (String) hashtable.get("99");
        this.result.setCardNo(cardNo);
        this.result.setCardSequenceNumber(sequenceNumber);
        this.result.setEffectiveDate((String) hashtable.get("5F24"));
        try {
            if (hashtable.get("DF823E") != null) {
                // The DF823E TLV is unpacked, four tags are removed, and the rest is repacked as
                // field 55. Any parse error leaves field 55 as it was.
                Map<String, TLVUtils.TLV> tlvMap = TLVUtils.unpack2Map(ISOUtils.hex2byte((String) hashtable.get("DF823E")));
                tlvMap.remove("9F09");
                tlvMap.remove("9F1E");
                tlvMap.remove("9F35");
                tlvMap.remove("9F41");
                this.result.setField55Data(ISOUtils.hex2byte(TLVUtils.pack(tlvMap)));
            }
        } catch (Exception e3) {
        }
    }

    /**
     * No EMV kernel is started here. The listener is stored, then told to go online with the
     * current result, or told to fall back if no card has been detected. An exception from the
     * listener is passed to onError.
     */
    public void startEmv(EmvControllerListener emvControllerListener, int type, BigDecimal amount) {
        this.lastEmvControllerListener = emvControllerListener;
        try {
            if (this.result != null) {
                this.lastEmvControllerListener.onRequestOnline(this.result);
            } else {
                this.lastEmvControllerListener.onFallback();
            }
        } catch (Exception e) {
            e.printStackTrace();
            emvControllerListener.onError(e);
        }
    }

    /**
     * Clears the controller but keeps the static reference, unlike stopConnection, so the same
     * swiper can still be used.
     */
    public void cancelEmv() {
        isPinCanceled = Boolean.valueOf(true).booleanValue();
        m_swiperController.clearController();
    }

    public void cancelCardReader() {
        m_swiperController.cancleSwipe();
    }

    /**
     * Calls the swiper synchronously and reports on the handler passed in, not on mhandler: 29
     * with the PIN block, or 49 on any exception.
     */
    public void encryptPin(Handler handler, String param, String pinData) {
        try {
            byte[] pinBlock = ISOUtils.hex2byte(m_swiperController.getPinBlock(pinData));
            Message message = handler.obtainMessage(29);
            message.obj = pinBlock;
            message.sendToTarget();
        } catch (Exception e) {
            handler.sendEmptyMessage(49);
        }
    }

    /**
     * Returns null for every type and data.
     */
    public byte[] encrypt(int type, byte[] data) {
        return null;
    }

    /**
     * The data is sent as hex. The reply's characters are used through getBytes, not hex-decoded,
     * and cut to 8 bytes, so the reply "1A2B3C4D5E6F7081" yields the bytes of "1A2B3C4D".
     */
    public byte[] calcMac(byte[] data) {
        byte[] macBytes = null;
        String mac = m_swiperController.getMac(ISOUtils.hexString(data));
        System.out.println("mac(hex): " + mac);
        try {
            macBytes = mac.getBytes();
        } catch (Exception e) {
        }
        // idx is shared across calls. Three null replies in a row go idx 1, then 2, then 3, after
        // which it resets to 0 and null is returned.
        this.idx++;
        // Retry up to three times when the device returns no MAC
        if (macBytes == null) {
            if (this.idx < 3) {
                macBytes = calcMac(data);
            } else {
                this.idx = 0;
            }
        } else {
            this.idx = 0;
        }
        return (macBytes == null || macBytes.length <= 8) ? macBytes : com.zalraria.core.util.ISOUtils.subarray(macBytes, 0, 8);
    }

    public void loadMainKey(byte[] mainKey, byte[] checkValue) {
        try {
            // The main key is encrypted with DesUtils.encodeDESede under the constant key decoded
            // from hex. Only the first 8 hex characters (4 bytes) of checkValue are appended.
            byte[] encryptedKey = DesUtils.encodeDESede(mainKey, ISOUtils.hex2byte("MAIN_KEY_TRANSPORT_KEY_PLACEHOLDER"));
            String keyData = new StringBuilder(String.valueOf(ISOUtils.hexString(encryptedKey))).append(ISOUtils.hexString(checkValue).substring(0, 8)).toString();
            // A false result is only logged. That failure, or an exception such as a checkValue
            // shorter than 4 bytes, never reaches the caller.
            if (m_swiperController.importMainKey(keyData)) {
                logE(encryptedKey + "loadMainKey======SUCCESS!!");
            } else {
                logE(encryptedKey + "loadMainKey======FAILED!!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void connect(BluetoothDeviceContext bluetoothDeviceContext) {
        // Does nothing when already connected. Otherwise the outcome arrives through
        // onDeviceConnected or onDeviceConnectedFailed on MyControllerListener.
        if (!isConnected()) {
            try {
                ((Activity) this.context).runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // The 20L argument is passed as given. An exception thrown inside the
                            // UI-thread task is reported here, since the outer catch cannot see
                            // it.
                            AnfPOS_ShouShuaController.m_swiperController.connectDevice(bluetoothDeviceContext.getAddress(), 20L);
                        } catch (Exception e) {
                            AnfPOS_ShouShuaController.this.deviceListener.onConnectFailed(e);
                        }
                    }
                });
            } catch (Exception e) {
                // Covers failures before the task is queued, such as a context that is not an
                // Activity.
                this.deviceListener.onConnectFailed(e);
            }
        }
    }

    public void onDestroy() {
        stopConnection();
    }

    public boolean isConnected() {
        // A null swiper counts as disconnected, so this is safe to call after stopConnection.
        return m_swiperController == null ? false : m_swiperController.isConnected();
    }

    public String getSN() {
        this.SN = null;
        // The serial number is the "KSN" entry of the device info map, and a swiper must exist.
        this.SN = (String) m_swiperController.getDeviceInfo().get("KSN");
        return this.SN;
    }

    /**
     * Disconnects, clears, then drops the swiper, so init must run again before further use.
     * Repeated calls return early.
     */
    public void stopConnection() {
        if (m_swiperController == null) {
            return;
        }
        m_swiperController.disconnectDevice();
        m_swiperController.clearController();
        m_swiperController = null;
    }
}
