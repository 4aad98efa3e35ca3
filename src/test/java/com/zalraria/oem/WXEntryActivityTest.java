package com.zalraria.oem;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each OEM's WeChat callback screen, as WeChat opens it after a share: with no result to hand on it closes. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void eachOemsWeChatCallbackOpensAndCloses() {
        for (Class<? extends Activity> entry : java.util.Arrays.asList(
                com.zalraria.oem.rongyizhifu.wxapi.WXEntryActivity.class,
                com.zalraria.oem.yinshoubao.wxapi.WXEntryActivity.class,
                com.zalraria.oem.zhixinzhifu.wxapi.WXEntryActivity.class)) {
            assertTrue(entry.getName(), Robolectric.buildActivity(entry).setup().get().isFinishing());
        }
    }
}
