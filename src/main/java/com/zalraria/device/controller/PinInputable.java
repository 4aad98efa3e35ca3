package com.zalraria.device.controller;

import android.os.Handler;

/**
 * A capability for controllers that collect a PIN for a card.
 */
public interface PinInputable {
    /**
     * pin输入
     * @param handler 回调
     * @param pan 卡号
     * @param offset PIN偏移
     */
    void pinInput(Handler handler, String pan, String offset);

    /**
     * 取消密码输入
     */
    void cancelPinInput();
}
