/*
 * A single main-looper Handler that runs one transaction at a time. start builds the BaseTrans by
 * reflection and connects the chosen reader by reusing, remembering or searching for a device.
 * onDeviceReady then runs the transaction's deviceConnected on a worker thread and opens the card
 * reader. Device listener callbacks are posted here, and reader and transaction messages arrive
 * here too; each is forwarded to the current transaction or turned into a failure. The valid flag
 * and the transaction reference mark the live transaction. finish, stop and fail clear them so
 * late messages are dropped, and each saves the device parameters to preferences.
 */
package com.zalraria.trans;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.zalraria.App;
import com.zalraria.device.ControllerFactory;
import com.zalraria.device.DeviceConnectType;
import com.zalraria.device.DeviceType;
import com.zalraria.device.Msg;
import com.zalraria.device.ReadCardResult;
import com.zalraria.device.controller.DeviceController;
import com.zalraria.device.listener.DeviceListener;
import com.zalraria.device.resources.BluetoothDeviceContext;
import com.zalraria.model.DeviceParams;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.dialog.TradeProcessDialog;
import com.zalraria.utils.BluetoothHelper;

/**
 * 交易流程：连接所选的刷卡器，把刷卡器和页面发来的消息（device.Msg）交给正在进行的交易，
 * 显示交易进度框。同一时间只有一笔交易。
 */
public class TradeProcess extends Handler implements DeviceListener {

    /**
     * The one shared instance; the private constructor rules out any other.
     */
    public static TradeProcess instance = new TradeProcess();

    private static final String PREFS_NAME = "device_params";
    private static final String KEY_PARAMS = "params";

    /**
     * connectInBackground captures this field when it starts, so a later reassignment does not
     * redirect that thread.
     */
    public DeviceController controller;

    /** 交易唯一标识，交给之后开始的交易；为 null 时取新交易自己的标识 */
    public String tradeToken;

    private BaseTrans transaction;
    private TransListener transListener;
    /**
     * When set, onDeviceReady fails the transaction if the device is not bound.
     */
    private boolean checkDeviceParams;
    /**
     * True from start until finish or stop; failure messages and device callbacks are ignored
     * while it is false.
     */
    private boolean valid;
    /** 正在连接上次连接的设备 */
    private boolean savedDevice;
    /**
     * Loaded lazily by getDeviceParams and written back by saveDeviceParams.
     */
    private DeviceParams deviceParams;

    private TradeProcess() {
        // Bound to the main looper, so handleMessage and every posted Runnable run on the UI
        // thread, where the dialogs are shown.
        super(Looper.getMainLooper());
    }

    /**
     * 开始一笔交易
     *
     * @param transClass        交易类，构造方法为 (Bundle, Handler)
     * @param checkDeviceParams 设备连接后是否要求设备已绑定（商户号、终端号、序列号）
     */
    public void start(Class<? extends BaseTrans> transClass, Bundle bundle, boolean checkDeviceParams,
                      TransListener listener) {
        try {
            // Each transaction class needs a public (Bundle, Handler) constructor; this handler is
            // passed so the transaction can post messages back here.
            transaction = transClass.getConstructor(Bundle.class, Handler.class).newInstance(bundle, this);
        } catch (Exception e) {
            throw new IllegalArgumentException("无法创建交易 " + transClass.getName(), e);
        }
        // The first transaction supplies the token, and later ones are given the stored one, so
        // all of them share it.
        if (tradeToken == null) {
            tradeToken = transaction.getTradeToken();
        } else {
            transaction.setTradeToken(tradeToken);
        }
        transaction.setTransHandlerListener(listener);
        transListener = listener;
        this.checkDeviceParams = checkDeviceParams;
        valid = true;
        // Saves parameters left over from the previous transaction before connecting.
        saveDeviceParams();
        connectDevice();
    }

    /**
     * 取消当前交易
     */
    public void stop() {
        // valid is read before it is cleared, so the reader is cancelled only if a transaction was
        // live. Queued messages are dropped so none reaches the next transaction.
        boolean running = valid;
        valid = false;
        removeCallbacksAndMessages(null);
        if (running && controller != null && controller.isConnected()) {
            try {
                // Cancel errors are ignored because the transaction is being discarded.
                controller.cancelCardReader();
            } catch (Exception e) {
            }
        }
        transaction = null;
        // Unlike finish, stop also forgets the listener, so no result callback follows a cancel.
        transListener = null;
        saveDeviceParams();
    }

    /**
     * 交易已结束（结果已经或正要报告）
     */
    public void finish() {
        // The reader is not cancelled and the queue is kept. Later card and PIN messages find no
        // transaction, and failure messages check valid.
        valid = false;
        transaction = null;
        saveDeviceParams();
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * 断开当前设备，按当前选择的设备类型重新连接
     */
    public void reConnect() {
        // The old controller is disconnected if it is connected and then always dropped, so
        // connectDevice builds a new one for the current type.
        if (controller != null) {
            if (controller.isConnected()) {
                controller.disConnect(true);
            }
            controller = null;
        }
        // Reconnects only for a live transaction; otherwise the controller is just released.
        if (valid && transaction != null) {
            connectDevice();
        }
    }

    /**
     * Posting TRANS_FAIL means the failure is shown on the UI thread even when this is called from
     * a worker.
     */
    public void transFails(String message) {
        Message msg = obtainMessage(Msg.TRANS_FAIL);
        Bundle data = new Bundle();
        data.putString("trans_msg", message);
        msg.setData(data);
        msg.sendToTarget();
    }

    public DeviceController getController() {
        return controller;
    }

    public void setController(DeviceController controller) {
        this.controller = controller;
    }

    /**
     * 当前设备的参数，首次使用时读取上次保存的
     */
    public DeviceParams getDeviceParams() {
        // On first use the object is read from the saved JSON, or created new when nothing is
        // saved; the same object is returned after that.
        if (deviceParams == null) {
            String saved = getPreferences().getString(KEY_PARAMS, null);
            deviceParams = saved == null ? new DeviceParams() : JSON.parseObject(saved, DeviceParams.class);
        }
        return deviceParams;
    }

    /**
     * 删除保存的设备参数；内存中的参数保留，交易结束时重新保存
     */
    public void clearDeviceParams() {
        // commit writes synchronously. Because the cached object survives, the next save stores it
        // again.
        getPreferences().edit().remove(KEY_PARAMS).commit();
    }

    private void saveDeviceParams() {
        if (deviceParams != null) {
            getPreferences().edit().putString(KEY_PARAMS, JSON.toJSONString(deviceParams)).commit();
        }
    }

    private SharedPreferences getPreferences() {
        return App.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private AppBaseActivity getActivity() {
        return App.instance.getCurrentActivity();
    }

    private void connectDevice() {
        DeviceType deviceType = App.instance.getDeviceType();
        if (deviceType == DeviceType.NONE) {
            // 未选择设备：在进度框中选择，选择后 reConnect
            TradeProcessDialog.show(getActivity(), TradeProcessDialog.TradeStatus.SEARCH_DEVICE, "选择设备", "请选择刷卡器", true, false);
            TradeProcessDialog.getInstance().showDeviceSelect();
            return;
        }
        // An already connected controller of the same type is reused without reconnecting.
        if (controller != null && controller.getDeviceType() == deviceType && controller.isConnected()) {
            onDeviceReady();
            return;
        }
        // A connected controller of another type is disconnected first; a null result from the
        // factory means the type is unsupported.
        if (controller != null && controller.isConnected()) {
            controller.disConnect(true);
        }
        controller = ControllerFactory.getController(deviceType, getActivity(), this);
        if (controller == null) {
            fail("不支持的设备");
            return;
        }
        // For Bluetooth, the last used device is tried first and savedDevice is set, so one failed
        // attempt falls back to a search. With no remembered device, the search starts at once.
        savedDevice = false;
        if (deviceType.getConnectType() == DeviceConnectType.BLUETOOTH) {
            BluetoothDeviceContext lastDevice = App.instance.getLastdevcie();
            if (lastDevice != null) {
                savedDevice = true;
                TradeProcessDialog.show(getActivity(), TradeProcessDialog.TradeStatus.CONNECT_DEVICE, "正在交易", "正在连接设备...", true, false);
                connectInBackground(lastDevice);
            } else {
                searchDevice();
            }
        } else {
            // Non-Bluetooth readers connect with a null device while the user is asked to plug the
            // reader in.
            TradeProcessDialog.show(getActivity(), TradeProcessDialog.TradeStatus.WAIT_CONNECT_DEVICE, "正在交易", "请插入刷卡器...", true, false);
            connectInBackground(null);
        }
    }

    /**
     * 搜索蓝牙设备，连接选中的设备并记住它
     */
    private void searchDevice() {
        TradeProcessDialog.show(getActivity(), TradeProcessDialog.TradeStatus.SEARCH_DEVICE, "正在交易", "正在搜索设备...", true, false);
        BluetoothHelper.connectDevice(getActivity(), new BluetoothHelper.ConnectDeviceListener() {
            @Override
            public void searchStart() {
            }

            @Override
            public void discoverComplete() {
            }

            @Override
            public void failed(String message) {
                // Failure and cancel are posted so they run on the UI thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        fail(message);
                    }
                });
            }

            @Override
            public void cancel() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read before stop clears it, then told of the failure
                        // after the dialog closes.
                        TransListener listener = transListener;
                        stop();
                        TradeProcessDialog.dismissDialog();
                        if (listener != null) {
                            listener.onTransFailed();
                        }
                    }
                });
            }

            @Override
            public void connect(BluetoothDeviceContext device) {
                // The chosen device is remembered and saved, so the next connection tries it
                // first.
                App.instance.setLastdevcie(device);
                App.instance.setLastConnectDevice(device.getAddress());
                App.instance.saveExtraConfig();
                TradeProcessDialog.show(getActivity(), TradeProcessDialog.TradeStatus.CONNECT_DEVICE, "正在交易", "正在连接设备...", true, false);
                connectInBackground(device);
            }
        });
    }

    /**
     * 连接失败：上次连接的设备连不上时重新搜索设备
     */
    private void connectFailed() {
        if (!valid) {
            return;
        }
        // A remembered device that fails gets one retry through a search; clearing savedDevice
        // means a failure after the search ends the transaction.
        if (savedDevice) {
            savedDevice = false;
            searchDevice();
        } else {
            fail("设备连接失败，请重试");
        }
    }

    private void connectInBackground(final BluetoothDeviceContext device) {
        // Captured now, so the thread connects the controller that was current when it started,
        // even if the field later changes.
        final DeviceController target = controller;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    target.connect(device);
                } catch (Exception e) {
                    // Connection exceptions take the same path as the listener's failure callback.
                    onConnectFailed(e);
                }
            }
        }).start();
    }

    @Override
    public void onConnectSuccess() {
        post(new Runnable() {
            @Override
            public void run() {
                onDeviceReady();
            }
        });
    }

    @Override
    public void onConnectFailed(Throwable t) {
        post(new Runnable() {
            @Override
            public void run() {
                connectFailed();
            }
        });
    }

    @Override
    public void onConnectLost(final boolean isCritical, Throwable t) {
        post(new Runnable() {
            @Override
            public void run() {
                // Non-critical losses, and losses when no transaction is live, are ignored.
                if (valid && isCritical) {
                    fail("设备连接已断开");
                }
            }
        });
    }

    /**
     * 设备已连接：检查设备参数，交给交易，需要时打开读卡器
     */
    private void onDeviceReady() {
        // A single reference means the checks and the worker thread act on the same transaction.
        final BaseTrans trans = transaction;
        if (!valid || trans == null) {
            return;
        }
        // Unbound devices fail before any progress is shown.
        if (checkDeviceParams && !trans.checkAvailableDeviceParams()) {
            fail("设备未绑定，请先绑定设备");
            return;
        }
        // 进度框在主线程上显示：须为当前页面新建时，Dialog 只能在有 Looper 的线程上创建
        if (trans.isOpenCardReader()) {
            TradeProcessDialog.show(getActivity(), TradeProcessDialog.TradeStatus.CARD_READER, trans.getShowMessage(), true, false);
        } else {
            TradeProcessDialog.show(getActivity(), TradeProcessDialog.TradeStatus.NETWORK, "正在" + trans.getTransName() + "...");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // deviceConnected runs off the UI thread, so transactions can make network
                    // calls in it.
                    trans.deviceConnected();
                    // The reader opens only if the same transaction is still live, because
                    // deviceConnected may already have finished it.
                    if (trans.isOpenCardReader() && valid && trans == transaction) {
                        controller.openCardReader(TradeProcess.this, trans.getTransName(), trans.getShowMessage(), trans.getTxAmount());
                    }
                } catch (Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Errors are reported only if the same transaction is still live, so
                            // one that already ended is not failed twice.
                            if (valid && trans == transaction) {
                                fail("打开刷卡器异常");
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 设备或操作导致的失败：交易本身未报告结果，由这里通知监听
     */
    private void fail(String message) {
        TransListener listener = transListener;
        // finish runs first so later messages are ignored; the listener read beforehand is then
        // notified.
        finish();
        showResult(TradeProcessDialog.TradeStatus.TRADE_FAILED, message);
        if (listener != null) {
            listener.onTransFailed();
        }
    }

    private void showResult(TradeProcessDialog.TradeStatus status, String message) {
        // Nothing is shown when no activity is current.
        if (getActivity() != null) {
            TradeProcessDialog.show(getActivity(), status, "正在交易", message, true, true);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        BaseTrans trans = transaction;
        switch (msg.what) {
            case Msg.CONNECT_DEVICE:
                // 控制器要求再连一次
                if (valid) {
                    connectDevice();
                }
                break;
            case Msg.CONNECT_SUCCESSED:
                onDeviceReady();
                break;
            case Msg.CONNECT_FAILED:
                connectFailed();
                break;
            case Msg.RECONNECT_DEVICE:
                reConnect();
                break;
            case Msg.CARD_READING:
                TradeProcessDialog.show(getActivity(), TradeProcessDialog.TradeStatus.CARD_READER, "正在读卡...");
                break;
            case Msg.SWIPE_SUCCESS:
                // Card results reach only a current transaction; after finish or stop they are
                // dropped.
                if (trans != null) {
                    trans.onSwiperResult((ReadCardResult) msg.obj);
                }
                break;
            case Msg.CARD_READ_TIMEOUT:
                // Failure messages check valid, so a transaction that already ended is not
                // reported again.
                if (valid) {
                    fail("读卡超时");
                }
                break;
            case Msg.CARD_READ_CANCEL:
                if (valid) {
                    fail("读卡已取消");
                }
                break;
            case Msg.SWIPE_EXCEPTION:
                if (valid) {
                    fail("读卡失败，请重新刷卡");
                }
                break;
            case Msg.CIPHER_SUCCESS:
                if (trans != null) {
                    trans.onPinInputResult((byte[]) msg.obj);
                }
                break;
            case Msg.CIPHER_TIMEOUT:
                if (valid) {
                    fail("密码输入超时");
                }
                break;
            case Msg.CIPHER_CANCEL:
                if (valid) {
                    fail("密码输入已取消");
                }
                break;
            case Msg.CIPHER_ERROR:
                if (valid) {
                    fail("密码输入异常");
                }
                break;
            case Msg.PLUG_IN:
                if (trans != null) {
                    trans.icCardHandler();
                }
                break;
            case Msg.TRANS_FAIL: {
                // Results posted by transactions end the transaction and show the dialog. The
                // listener is not called here; callers such as ConsumeTask notify it themselves.
                String message = msg.getData().getString("trans_msg");
                finish();
                // A missing text falls back to a generic failure message.
                showResult(TradeProcessDialog.TradeStatus.TRADE_FAILED, message == null ? "交易失败" : message);
                break;
            }
            case Msg.TRANS_SUCCESS: {
                String message = msg.getData().getString("trans_msg");
                finish();
                showResult(TradeProcessDialog.TradeStatus.TRADE_SUCCESS, message == null ? "交易成功" : message);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 耳机口插入：音频刷卡器在交易中插入时重新连接
     */
    public static class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A state of 1 means plugged in. Reconnection happens only for an audio reader during
            // a live transaction.
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())
                    && intent.getIntExtra("state", 0) == 1
                    && App.instance.getDeviceConnectType() == DeviceConnectType.AUDIO
                    && instance.isValid()) {
                instance.reConnect();
            }
        }
    }
}
