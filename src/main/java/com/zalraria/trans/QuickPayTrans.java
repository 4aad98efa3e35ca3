/*
 * Same card sale flow as ConsumeTrans under another name. On approval it shows a success message
 * rather than the signature receipt.
 */
package com.zalraria.trans;

import android.os.Bundle;
import android.os.Handler;

/**
 * 快捷收款：与刷卡消费的流程相同，批准后在进度框中显示结果（由调用方处理确认）
 */
public class QuickPayTrans extends ConsumeTrans {

    public QuickPayTrans(Bundle bundle, Handler handler) {
        super(bundle, handler);
    }

    @Override
    public String getTransName() {
        return "快捷收款";
    }

    @Override
    protected void onApproved() {
        transSuccess("交易成功");
    }
}
