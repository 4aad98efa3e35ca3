/*
 * Reads the device serial once the reader is connected and stores it in the shared device
 * parameters. An empty serial fails the transaction.
 */
package com.zalraria.trans;

import android.os.Bundle;
import android.os.Handler;

/**
 * 读取设备参数：连接设备后取其序列号存入设备参数
 */
public class GetParamTrans extends BaseTrans {

    public GetParamTrans(Bundle bundle, Handler handler) {
        super(bundle, handler);
    }

    @Override
    public void deviceConnected() {
        String sn = getController().getSN();
        if (sn == null || sn.equals("")) {
            TradeProcess.instance.finish();
            transFails("读取设备序列号失败");
            if (transHandlerListener != null) {
                transHandlerListener.onTransFailed();
            }
            return;
        }
        getDeviceParams().setSN(sn);
        // finish saves the parameters to preferences before the listener hears of success.
        TradeProcess.instance.finish();
        if (transHandlerListener != null) {
            transHandlerListener.onTransSucceed();
        }
    }

    @Override
    public String getTransName() {
        return "获取设备参数";
    }
}
