package com.zalraria.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.zalraria.App;
import com.zalraria.AppDriver;
import com.zalraria.ui.module.login.LoginActivity;
import com.zalraria.ui.module.login.lockpattern.LockPatternActivity;
import com.zalraria.ui.module.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.ServerState;

/** The push that says the account logged in on another phone logs this one out. */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    private static final String TEL = "13800001234";
    private AppDriver driver;

    @Before
    public void startServer() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    /** What the push service delivers when the server announces a login of the account. */
    private void pushLogin(String clientId, long loginTimeStamp) {
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("com.zalraria.oemtwo");
        push.putExtra(JPushInterface.EXTRA_MESSAGE, "CMD:APPLOGIN:{\"tel\":\"" + TEL + "\",\"clientId\":\""
                + clientId + "\",\"loginTimeStamp\":\"" + loginTimeStamp + "\"}");
        App.instance.sendBroadcast(push);
        driver.settle();
    }

    @Test
    public void aLoginOnAnotherPhoneLogsThisOneOut() throws Exception {
        ServerState.User user = driver.addMerchant(TEL);
        driver.login(TEL);
        pushLogin(App.instance.getClientId(), user.loginTimeStamp + 1000);
        assertTrue(driver.top() instanceof MainActivity);
        assertNotNull(App.instance.getUserInfo());

        pushLogin("another-phone", user.loginTimeStamp + 1000);
        assertTrue(driver.top() instanceof LoginActivity);
        assertNull(App.instance.getUserInfo());
        assertEquals("您的账号已经在别处登录", AppDriver.dialogText());
        assertTrue(driver.clickDialog("确定") instanceof LockPatternActivity);
    }
}
