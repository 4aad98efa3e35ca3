/*
 * Feeds the push service's broadcast intents to the app, each with the app's package as category,
 * and checks what follows. A login pushed from another client logs this one out, and pay-result
 * messages are rebroadcast to the QR pay screen. A control bitmap and a plain message reach the
 * logged-in user, and opened notifications either show a dialog or start the app. push() returns
 * only the broadcasts the app sent in reply, and driver.settle() runs the app's pending work after
 * each send.
 */
package com.zalraria.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.zalraria.App;
import com.zalraria.AppDriver;
import com.zalraria.ui.WeiXinPayActivity;
import com.zalraria.ui.module.LoadingActivity;
import com.zalraria.ui.module.login.LoginActivity;
import com.zalraria.ui.module.login.lockpattern.LockPatternActivity;
import com.zalraria.ui.module.main.MainActivity;
import com.zalraria.utils.UserUtils;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.ServerState;

/** What the push service's broadcasts (JPushReceiver, as the manifest declares it) make of the app. */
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
        // The message is "CMD:APPLOGIN:" followed by JSON naming the phone, the client id and the
        // login time.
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
        // The app's own client id with a later timestamp leaves the session in place.
        pushLogin(App.instance.getClientId(), user.loginTimeStamp + 1000);
        assertTrue(driver.top() instanceof MainActivity);
        assertNotNull(App.instance.getUserInfo());

        // Another client id with the same later timestamp clears the user and returns to the login
        // screen.
        pushLogin("another-phone", user.loginTimeStamp + 1000);
        assertTrue(driver.top() instanceof LoginActivity);
        assertNull(App.instance.getUserInfo());
        assertEquals("您的账号已经在别处登录", AppDriver.dialogText());
        // Confirming the dialog opens the gesture lock screen.
        assertTrue(driver.clickDialog("确定") instanceof LockPatternActivity);
    }

    /** A broadcast of the push service, delivered to the app; what the app broadcast in turn. */
    private List<Intent> push(String action, String extraName, String extra) {
        Application app = App.instance;
        // Counts the recorded broadcasts first, so only those sent after this push are returned.
        int before = shadowOf(app).getBroadcastIntents().size();
        Intent push = new Intent(action).addCategory("com.zalraria.oemtwo").putExtra(extraName, extra);
        push.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "到账通知").putExtra(JPushInterface.EXTRA_ALERT, "收款100.00元");
        app.sendBroadcast(push);
        driver.settle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // before + 1 skips the push itself, which the shadow records as the first broadcast after
        // the count.
        return sent.subList(before + 1, sent.size());
    }

    @Test
    public void payResultsAreBroadcastToTheQrPayScreen() {
        String result = "{\"orderId\":\"T001\",\"chOrderId\":\"W9\",\"transTime\":\"2024-05-01 10:00:00\","
                + "\"productName\":\"收款\",\"payType\":\"微信\",\"status\":\"3\",\"amount\":\"10000\"}";
        // Each command prefix is paired with the action its rebroadcast must carry.
        String[][] cases = {{"CMD:WEIXINRESULT:", WeiXinPayActivity.WX_MESSAGE_RECEIVED_ACTION},
                {"CMD:ALIPAYRESULT:", WeiXinPayActivity.ZFB_MESSAGE_RECEIVED_ACTION},
                {"CMD:SCANCODERESULT:", WeiXinPayActivity.UnionPay_MESSAGE_RECEIVED_ACTION}};
        for (String[] c : cases) {
            List<Intent> sent = push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, c[0] + result);
            // Exactly one broadcast per message, with chOrderId and payType copied from the JSON
            // into extras.
            assertEquals(c[0], 1, sent.size());
            assertEquals(c[1], sent.get(0).getAction());
            assertEquals("W9", sent.get(0).getStringExtra("chOrderId"));
            assertEquals("微信", sent.get(0).getStringExtra("payType"));
        }
        assertEquals("3", push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE,
                "CMD:SCANCODERESULT:" + result).get(0).getStringExtra("status"));
    }

    @Test
    public void theControlBitmapAndTheMainScreensMessagesReachTheLoggedInUser() throws Exception {
        driver.addMerchant(TEL);
        driver.login(TEL);
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "CMD:CONTROLBITMAP:{\"controlBitmap\":\"0100\"}");
        // Flag n reads character n of the bitmap counting from zero, so "0100" sets flag 1 but not
        // flag 2.
        assertTrue(UserUtils.checkControlFlag(App.instance, 1));
        assertFalse(UserUtils.checkControlFlag(App.instance, 2));

        App.instance.sendBroadcast(new Intent("COM.ZALRARIA.MESSAGE_RECEIVED_ACTION")
                .putExtra("message", "系统维护通知").putExtra("extras", "今晚22:00-23:00"));
        driver.settle();
        // The dialog shows the message and then the extras, each followed by a newline.
        assertEquals("系统维护通知\n今晚22:00-23:00\n", AppDriver.dialogText());
    }

    @Test
    public void notificationsRefreshTheUserAndOpenedOnesShowOrStartTheApp() {
        List<Intent> sent = push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA, "{\"msgType\":\"1\"}");
        // msgType "1" makes the app broadcast this action, while msgType "2" broadcasts nothing.
        assertEquals("android.intent.action.uchangeaction", sent.get(0).getAction());
        assertTrue(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA, "{\"msgType\":\"2\"}").isEmpty());

        // the app in front: the notification shows over the screen on top
        driver.launch();
        // With the app on screen, the notification's alert text shows in a dialog over the top
        // activity.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{}");
        assertEquals("收款100.00元", AppDriver.dialogText());

        // the app behind: it starts from the launcher, and the gesture screen shows the notification later
        ActivityManager.RunningAppProcessInfo behind = new ActivityManager.RunningAppProcessInfo(App.instance.getPackageName(), 1, null);
        // IMPORTANCE_CACHED marks the app's only listed process as in the background.
        behind.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) App.instance.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(behind));
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{}");
        Intent started = shadowOf(App.instance).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("到账通知", started.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE));
        // The static flag and content keep the alert so the gesture screen can show it once the
        // app has started.
        assertTrue(JPushReceiver.TAGJPUSH);
        assertEquals("收款100.00元", JPushReceiver.content);
    }
}
