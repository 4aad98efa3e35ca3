/*
 * Forwards every IDCSwiper call to one CDCSwiperController, which is built from the Application
 * when the wrapper is constructed. One wrapper is kept in a static field and handed out by
 * getInstance. resetSwiperController resets the controller and clears that field, so the next
 * getInstance call builds a new wrapper and a new controller.
 */
package com.zaldalia.p27.lib.inter;

import android.app.Application;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;

import java.util.Map;

public class DCSwiper implements IDCSwiper {

    /**
     * Set once in the constructor and used by every method, so it is not null after construction.
     */
    private CDCSwiperController controller;
    /**
     * Shared by all callers; getInstance replaces it and resetSwiperController clears it.
     */
    private static IDCSwiper dcSwiper = null;

    private DCSwiper(Application app) {
        controller = new CDCSwiperController(app);
    }

    public static IDCSwiper getInstance(Application app) {
        // A new wrapper, and so a new controller, is built when none is held or when the held one
        // reports isConnected() true; a held one that reports false is returned as it is.
        if (dcSwiper == null || (dcSwiper != null && dcSwiper.isConnected())) {
            dcSwiper = new DCSwiper(app);
        }
        return dcSwiper;
    }

    @Override
    public String calcMac(byte[] data) {
        return controller.calcMac(data);
    }

    @Override
    public void cancelTrans() {
        controller.cancelTrans();
    }

    @Override
    public void connectDevice(String name, long delay) {
        controller.connectDevice(name, delay);
    }

    @Override
    public Map<String, String> dealPBOCStandTrans_Two(byte[] pbocRet2, byte[] iccInfo) {
        return controller.dealPBOCStandTrans_Two(pbocRet2, iccInfo);
    }

    @Override
    public void disconnectDevice() {
        controller.disconnectDevice();
    }

    @Override
    public String encryptPin(String ksn) {
        return controller.encryptPin(ksn);
    }

    @Override
    public int getBatteryStatus() {
        return controller.getBatteryStatus();
    }

    @Override
    public DcBleDevice getConnectDevice() {
        return controller.getConnectDevice();
    }

    @Override
    public void getDeviceInfo() {
        controller.getDeviceInfo();
    }

    @Override
    public void getPinBlock(int time) {
        controller.getPinBlock(time);
    }

    @Override
    public boolean importMainKey(String key) {
        return controller.importMainKey(key);
    }

    @Override
    public boolean importWorkingKey(String keyIndex, String dataMac, String iKsn) {
        return controller.importWorkingKey(keyIndex, dataMac, iKsn);
    }

    @Override
    public boolean isConnected() {
        return controller.isConnected();
    }

    @Override
    public boolean isTransfering() {
        return controller.isTransfering();
    }

    @Override
    public void resetSwiperController() {
        controller.resetSwiperController();
        // Clearing the static field after the reset makes the next getInstance build a new wrapper
        // instead of returning this one.
        dcSwiper = null;
    }

    @Override
    public void setM_swiperControllerListener(DCSwiperControllerListener listener) {
        controller.setM_swiperControllerListener(listener);
    }

    @Override
    public void setSwiperParameters(int type, Object param) {
        controller.setSwiperParameters(type, param);
    }

    @Override
    public void startScan(String[] filterWords, long delay) {
        controller.startScan(filterWords, delay);
    }

    @Override
    public void startSwiper(String message, long delay) {
        controller.startSwiper(message, delay);
    }

    @Override
    public void stopScan() {
        controller.stopScan();
    }
}
