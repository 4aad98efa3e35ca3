/*
 * Steps TradeProcess drives for one transaction, from device connection through card reading to
 * PIN entry, plus the values it shows and sends.
 */
package com.zalraria.trans;

import com.zalraria.core.RequestData;
import com.zalraria.core.protocol.message.TransactionMessage;
import com.zalraria.device.ReadCardResult;

/**
 * 一笔交易在 TradeProcess 中的各个步骤：设备连接后、刷卡、插卡、输入密码
 */
public interface ITransaction {

    /**
     * 发送 8583 报文前的回调，可用来显示进度或倒计时
     */
    interface RequestListener {
        void request(TransactionMessage.TransactionRequest request, RequestData requestData);
    }

    /** 设备已连接 */
    void deviceConnected();

    /** 交易名称 */
    String getTransName();

    /** 打开读卡器时显示的提示 */
    String getShowMessage();

    /**
     * TradeProcess reads this token from its first transaction and hands the same token to later
     * ones.
     */
    String getTradeToken();

    /** 交易金额（分） */
    Long getTxAmount();

    /** 检测到IC卡插入 */
    void icCardHandler();

    /** 设备连接后是否打开读卡器 */
    boolean isOpenCardReader();

    /**
     * Receives the PIN bytes; TradeProcess calls this on Msg.CIPHER_SUCCESS.
     */
    void onPinInputResult(byte[] pin);

    /**
     * Receives the swiped card data; TradeProcess calls this on Msg.SWIPE_SUCCESS.
     */
    void onSwiperResult(ReadCardResult result);

    /** 请求输入密码 */
    void pinInputHandler();

    void setTransHandlerListener(TransListener transHandlerListener);
}
