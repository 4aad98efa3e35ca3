package com.zalraria.ui.module.my.binddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static stub.devices.ReaderFixture.started;
import static stub.devices.ReaderFixture.waitFor;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;

import com.zalraria.App;
import com.zalraria.device.DeviceType;
import com.zalraria.oemtwo.R;
import com.zalraria.trans.TradeProcess;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.devices.ReaderFixture;
import stub.devices.ReaderLink;
import stub.devices.ReaderRadio;
import stub.server.ServerState;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ReaderLink.class, ReaderRadio.class})
public class ReaderBindingTest {

    ReaderFixture fx;

    @After
    public void tearDown() {
        fx.close();
    }

    /** Add a reader from the list: pick WM31, find it, read its serial number, bindingPos, sign-in; then it is listed. */
    @Test
    public void picksTheModelBindsTheReaderAndListsIt() throws Exception {
        fx = new ReaderFixture();
        fx.switchOn(true);
        fx.login();
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.listview);
        list.findViewById(R.id.btn_add).performClick();
        DeviceSelectActivity select = started(DeviceSelectActivity.class);
        GridView models = select.findViewById(R.id.grid_devices);
        models.performItemClick(null, 1, 1);
        select.findViewById(R.id.btn_ok).performClick();
        assertEquals(DeviceType.P8, App.instance.getDeviceType());
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);

        ReaderFixture.pickDiscovered();
        waitFor("binding and sign-in", () -> "设备绑定成功".equals(ReaderFixture.tip()));
        ServerState.Device device = fx.state.devices.get("WM31000001");
        assertEquals(fx.state.user("13800000001").merchantId, device.merchantId);
        assertNotNull(device.macKey);
        assertEquals(device.chTerminalNo, TradeProcess.instance.getDeviceParams().getChTerminalNo());
        assertEquals(true, TradeProcess.instance.getDeviceParams().isSignIn());

        list.findViewById(R.id.refresh_layout);
        list.getDeviceList();
        waitFor("the list", () -> rows.getAdapter().getCount() == 1);
        assertEquals("已连接", ((android.widget.TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.text_status)).getText());
    }
}
