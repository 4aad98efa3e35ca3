package com.zalraria.receiver;

import static com.zalraria.Steps.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zalraria.oemtwo.R;
import com.zalraria.ui.NotOpenActivity;
import com.zalraria.ui.dialog.CustomDialog;
import com.zalraria.ui.module.LoadingActivity;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the push service's broadcasts make of the app: JPushReceiver as the manifest declares it. */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private List<Intent> push(String action, String extraName, String extra) {
        int before = shadowOf(app).getBroadcastIntents().size();
        Intent push = new Intent(action).setPackage(app.getPackageName()).putExtra(extraName, extra);
        push.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "到账通知").putExtra(JPushInterface.EXTRA_ALERT, "收款100.00元");
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.subList(before + 1, sent.size());
    }

    @Test
    public void payResultsAreBroadcastToTheQrPayScreen() {
        String result = "{\"orderId\":\"T001\",\"chOrderId\":\"W9\",\"transTime\":\"2024-05-01 10:00:00\","
                + "\"productName\":\"收款\",\"payType\":\"微信\",\"status\":\"3\",\"amount\":\"10000\"}";
        String[][] cases = {{"CMD:WEIXINRESULT:", "COM.ZALRARIA.WEIXIN.MESSAGE_RECEIVED_ACTION"},
                {"CMD:ALIPAYRESULT:", "COM.ZALRARIA.ZHIFUBAO.MESSAGE_RECEIVED_ACTION"},
                {"CMD:SCANCODERESULT:", "COM.ZALRARIA.UnionPay.MESSAGE_RECEIVED_ACTION"}};
        for (String[] c : cases) {
            List<Intent> sent = push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, c[0] + result);
            assertEquals(c[0], 1, sent.size());
            assertEquals(c[1], sent.get(0).getAction());
            assertEquals("W9", sent.get(0).getStringExtra("chOrderId"));
            assertEquals("微信", sent.get(0).getStringExtra("payType"));
        }
        assertEquals("3", push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE,
                "CMD:SCANCODERESULT:" + result).get(0).getStringExtra("status"));
    }

    @Test
    public void notificationsRefreshTheUserAndOpenedOnesShowOrStartTheApp() throws Exception {
        List<Intent> sent = push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA, "{\"msgType\":\"1\"}");
        assertEquals("android.intent.action.uchangeaction", sent.get(0).getAction());
        assertTrue(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA, "{\"msgType\":\"2\"}").isEmpty());

        // the app in front: the notification is shown over the current screen
        Robolectric.buildActivity(NotOpenActivity.class).setup();
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{}");
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof CustomDialog);
        assertEquals("收款100.00元", ((TextView) shown.findViewById(R.id.message)).getText().toString());

        // the app behind: it is started, and the gesture screen shows the notification later
        ActivityManager.RunningAppProcessInfo behind = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        behind.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(behind));
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{}");
        assertEquals("到账通知", nextStarted(LoadingActivity.class).getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE));
        assertTrue(JPushReceiver.TAGJPUSH);
        assertEquals("收款100.00元", JPushReceiver.content);
    }
}
