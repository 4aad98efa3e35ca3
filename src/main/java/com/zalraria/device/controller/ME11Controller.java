/*
 * Controls a reader over an audio-port connection through a single static DeviceManager that every
 * instance shares. init must run before connect, because it builds the AudioPortV100ConnParams and
 * registers a close listener. That listener reports connection loss together with the last stored
 * isUserCanceled flag. connect, disConnect and isConnected all lock the DRIVER_NAME string, so the
 * shared manager and the device field change together. updateWorkingKey loads one of three key
 * types into the PIN module and compares the returned check value with the one supplied.
 */
package com.zalraria.device.controller;

import android.content.Context;
import android.os.Handler;

import com.newland.me.ConnUtils;
import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.util.Dump;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.audioport.AudioPortV100ConnParams;
import com.zalraria.device.DeviceType;
import com.zalraria.device.annotation.ControllerAmnotation;
import com.zalraria.device.listener.DeviceListener;
import com.zalraria.device.resources.BluetoothDeviceContext;

@ControllerAmnotation(DeviceType.ME11)
public class ME11Controller extends AbstractNewlandDeviceController {

    /**
     * The driver class name also serves as the lock object for every method that touches
     * deviceManager or device.
     */
    private static final String DRIVER_NAME = "com.newland.me.ME3xDriver";
    /**
     * Static, so one manager is created when the class loads and is shared by all ME11Controller
     * instances.
     */
    private static DeviceManager deviceManager = ConnUtils.getDeviceManager();

    private DeviceConnParams connParams;
    /**
     * Set before each teardown so the close listener can tell onConnectLost whether the disconnect
     * was requested by the user.
     */
    private boolean isUserCanceled = false;

    @Override
    public void disConnect(boolean isUserCanceled) {
        // The manager is disconnected and then destroyed, and the flag is stored before device is
        // cleared. The base disConnect runs after the lock is released.
        synchronized (DRIVER_NAME) {
            deviceManager.disconnect();
            deviceManager.destroy();
            this.isUserCanceled = isUserCanceled;
            this.device = null;
        }
        super.disConnect(isUserCanceled);
    }

    @Override
    public void connect(final BluetoothDeviceContext devcie) {
        //设备不在连接中时才发起连接
        if(deviceManager.getDeviceConnState()!=DeviceManager.DeviceConnState.CONNECTING) {
            synchronized (DRIVER_NAME) {
                try {
                    // Cleared so that a later loss is reported as not user-canceled.
                    this.isUserCanceled = false;
                    deviceManager.connect();
                    // The connParams built in init are attached to the device as its bundle; the
                    // field stays null if init has not run.
                    deviceManager.getDevice().setBundle(connParams);
                    this.device = deviceManager.getDevice();
                    // Success is reported only after connect and getDevice both return normally.
                    // Any exception goes to onConnectFailed instead.
                    deviceListener.onConnectSuccess();
                } catch (Exception e) {
                    deviceListener.onConnectFailed(e);
                }
            }
        }
    }

    @Override
    public void init(Context context, DeviceListener listener) {
        super.init(context, listener);
        // Every init call builds fresh conn params and reinitialises the shared manager with them.
        connParams=new AudioPortV100ConnParams();
        deviceManager.init(context, DRIVER_NAME, connParams,
                new DeviceEventListener<ConnectionCloseEvent>() {

                    @Override
                    public Handler getUIHandler() {
                        return null;
                    }

                    @Override
                    public void onEvent(ConnectionCloseEvent connectionCloseEvent,
                                        Handler handler) {
                        // Guards against the listener being unset when the close event arrives.
                        if (deviceListener != null) {
                            deviceListener.onConnectLost(isUserCanceled,
                                    connectionCloseEvent.getException());
                        }
                    }

                });
    }

    @Override
    public boolean isConnected() {
        synchronized (DRIVER_NAME) {
            // Requires both a device reference and a live device. disConnect nulls device, so this
            // reports false afterwards.
            return device != null && device.isAlive();
        }
    }
    @Override
    public void updateWorkingKey(WorkingKeyType t, byte[] buf, byte[] randomChecksum) {
        // Requires a connected device, since the PIN module is read from device.
        PinInput pinInput = (PinInput) device.getStandardModule(ModuleType.COMMON_PININPUT);
        // randomChecksum is hex-encoded for comparison. For example, bytes 12 34 56 78 become
        // "12345678", which must equal the first 8 hex characters of the returned check value.
        String masterKeyKCV = ISOUtils.hexString(randomChecksum);

        switch (t) {
            case MAC:
                // Each key type uses the same first integer argument, 1, and its own second
                // argument: 3 for MAC, 2 for PIN and 4 for data.
                byte[] macCheckValue =
                        pinInput.loadWorkingKeyAndVerify(WorkingKeyType.MAC,
                                1,
                                3,
                                buf,
                                randomChecksum);

                String macValue=ISOUtils.hexString(macCheckValue).substring(0, 8);
                // On a mismatch the method throws with code 1009 instead of returning.
                if (!macValue.equals(masterKeyKCV)) {
                    throw new DeviceRTException(1009, "工作密钥写入失败");
                }
                break;
            case PININPUT:
                byte[] pinCheckValue =
                        pinInput.loadWorkingKeyAndVerify(WorkingKeyType.PININPUT,
                                1,
                                2,
                                buf,
                                randomChecksum);
                if (!ISOUtils.hexString(pinCheckValue).substring(0, 8).equals(masterKeyKCV)) {
                    throw new DeviceRTException(1009, "工作密钥写入失败");
                }
                System.out.println("pin-checkvalue："+Dump.getHexDump(pinCheckValue));
                break;
            case DATAENCRYPT:
                byte[] dataCheckValue =
                        pinInput.loadWorkingKeyAndVerify(WorkingKeyType.DATAENCRYPT,
                                1,
                                4,
                                buf,
                                randomChecksum);
                if (!ISOUtils.hexString(dataCheckValue).substring(0, 8).equals(masterKeyKCV)) {
                    throw new DeviceRTException(1009, "工作密钥写入失败");
                }
                System.out.println("pin-checkvalue："+Dump.getHexDump(dataCheckValue));
                break;
            default:
                // Any other WorkingKeyType is refused with the same code, 1009.
                throw new DeviceRTException(1009, "unknown key type!" + t);
        }
    }
}
