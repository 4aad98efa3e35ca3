/*
 * Declares the operations DCSwiper forwards to its controller: scanning and connection, starting
 * and cancelling a transaction, PIN, MAC and key calls, status queries, and listener registration.
 */
package com.zaldalia.p27.lib.inter;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;

import java.util.Map;

public interface IDCSwiper {
    String calcMac(byte[] data);

    void cancelTrans();

    void connectDevice(String name, long lon);

    Map<String, String> dealPBOCStandTrans_Two(byte[] pbocRet2, byte[] iccInfo);

    void disconnectDevice();

    String encryptPin(String pin);

    int getBatteryStatus();

    DcBleDevice getConnectDevice();

    void getDeviceInfo();

    void getPinBlock(int time);

    boolean importMainKey(String mainKey);

    boolean importWorkingKey(String pinKey, String macKey, String iKsn);

    boolean isConnected();

    boolean isTransfering();

    /**
     * In DCSwiper this also drops the shared instance, so getInstance builds a new one afterwards.
     */
    void resetSwiperController();

    void setM_swiperControllerListener(DCSwiperControllerListener listener);

    void setSwiperParameters(int i, Object obj);

    void startScan(String[] filterWords, long delay);

    void startSwiper(String paraData, long lon);

    void stopScan();
}
