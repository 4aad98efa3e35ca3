/*
 * Connects a PIN-pad card reader over Bluetooth through the static Controler API and reports the
 * outcome to the inherited deviceListener. PIN entry runs on a worker thread, and its results go
 * back through the caller's Handler as message codes 29 (carrying the PIN block), 30, 31 or 32.
 * The screen methods do nothing. The map-based connect returns early when a connection already
 * exists, so repeated calls have no effect.
 */
package com.zalraria.device.controller;

import android.os.Handler;
import android.os.Message;

import com.mf.mpos.pub.CommEnum;
import com.mf.mpos.pub.Controler;
import com.mf.mpos.pub.result.InputPinResult;
import com.zalraria.device.DeviceType;
import com.zalraria.device.annotation.ControllerAmnotation;
import com.zalraria.device.common.Const;
import com.zalraria.device.resources.BluetoothDeviceContext;

import java.util.Collections;
import java.util.Map;

@ControllerAmnotation(DeviceType.M60B1)
public class M60B1Controller extends AbstractMorefunDeviceController
        implements PinInputable, Showable {

    @Override
    public void connect(BluetoothDeviceContext device) {
        // The base connect runs first. The device address is then wrapped in a one-entry map and
        // handed to the map overload.
        super.connect(device);
        connect(Collections.singletonMap(Const.KEY_BLUETOOTH_ADDRESS, device.getAddress()));
    }

    /**
     * Reads the address from the "blueToothAddress" entry of params, and Init must run before
     * connectPos. Exceptions from either call are passed to onConnectFailed rather than thrown.
     */
    public void connect(Map<String, String> params) {
        // 已连接则不处理
        if (isConnected()) {
            return;
        }
        try {
            //初始化读卡器, 指定连接方式为蓝牙
            Controler.Init(context, CommEnum.CONNECTMODE.BLUETOOTH);
            //连接并判断是否连接成功
            if (Controler.connectPos(params.get("blueToothAddress")).bConnected) {
                this.deviceListener.onConnectSuccess();
            } else {
                this.deviceListener.onConnectFailed(new Exception("连接失败"));
            }
        } catch (Exception e) {
            this.deviceListener.onConnectFailed(e);
        }
    }

    @Override
    public void showMessage(String message) {
        //提示信息可以不作处理
    }

    @Override
    public void clearScreen() {

    }

    @Override
    public void pinInput(Handler handler, String cardNo, String keys) {
        // Returns at once. The blocking device work runs on a new thread, and its outcome is
        // reported only through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // When not connected, the controller is disconnected with isUserCanceled
                    // false, and the handler receives no message.
                    if(!isConnected()){
                        M60B1Controller.this.disConnect(false);
                    }else{
                        System.out.println("输入密码");
                        // Blocks until key entry on the device ends. The byte arguments are passed
                        // to the SDK exactly as written.
                        final InputPinResult result = Controler.InputPin((byte) 6, (byte) 60, cardNo);
                        if (result.commResult == CommEnum.COMMRET.NOERROR) {
                            if (result.keyType.equals(CommEnum.POSKEYTYPE.OK)) {
                                // A confirmed entry whose pwdLen is not 6 resets the device on a
                                // further thread, waits 500 ms, then sends code 32. For example, a
                                // 4-digit entry ends as 32 and never yields a PIN block.
                                if (result.pwdLen != 6) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Controler.ResetPos();
                                            try {
                                                Thread.sleep(500);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            handler.sendEmptyMessage(32);
                                        }
                                    }).start();
                                } else {
                                    // Only an OK key with exactly 6 digits delivers pinBlock, as
                                    // the obj of message 29.
                                    Message message = handler.obtainMessage(29);
                                    message.obj = result.pinBlock;
                                    message.sendToTarget();
                                }
                            } else {
                                // Any key other than OK resets the device and sends code 31.
                                Controler.ResetPos();
                                handler.sendEmptyMessage(31);
                            }
                        } else {
                            // Communication results other than NOERROR and CONNDISCONNECT send
                            // nothing to the handler.
                            if (result.commResult == CommEnum.COMMRET.CONNDISCONNECT) {
                                M60B1Controller.this.disConnect(false);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception thrown by the SDK on this thread ends as code 30.
                    handler.sendEmptyMessage(30);
                }
            }
        }).start();
    }

    @Override
    public void cancelPinInput() {
    }
}
