/*
 * Defines what the trade flow needs from a card reader: connection lifecycle, opening and
 * cancelling the reader, EMV start and cancel, second issuance, PIN and data encryption, MAC, key
 * loading and serial number lookup. Methods that take a Handler deliver their results as messages
 * rather than return values.
 */
package com.zalraria.device.controller;

import android.content.Context;
import android.os.Handler;

import com.zalraria.device.DeviceType;
import com.zalraria.device.listener.DeviceListener;
import com.zalraria.device.listener.EmvControllerListener;
import com.zalraria.device.resources.BluetoothDeviceContext;

import java.math.BigDecimal;

public interface DeviceController {
    byte[] calcMac(byte[] data);

    void cancelCardReader();

    void cancelEmv();

    void connect(BluetoothDeviceContext device);

    void disConnect(boolean flag);

    byte[] encrypt(int type, byte[] data);

    void encryptPin(Handler handler, String param, String pinData);

    DeviceType getDeviceType();

    String getSN();

    void init(Context context, DeviceListener listener);

    boolean isConnected();

    void loadMainKey(byte[] mainKey, byte[] checkValue);

    void onDestroy();

    void openCardReader(Handler handler, String transName, String extra, long amount);

    void secondIssuance(String code, byte[] icData);

    void startEmv(EmvControllerListener listener, int type, BigDecimal amount);

    void updateWorkingKey(byte[] keyData);
}
