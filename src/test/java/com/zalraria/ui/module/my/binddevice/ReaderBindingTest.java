/*
 * Binds a card reader through the user tab, with the reader radio and link shadowed by the test's
 * stub devices. It then checks the server's device record, the signed-in trade state and the
 * device list. ReaderFixture supplies the driver, the server state and the reader, and is closed
 * after the test. The second half switches that reader off and another on, then picks the other
 * model, so the newly found reader replaces the saved one.
 */
package com.zalraria.ui.module.my.binddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalraria.App;
import com.zalraria.AppDriver;
import com.zalraria.device.DeviceType;
import com.zalraria.oemtwo.R;
import com.zalraria.trans.TradeProcess;
import com.zalraria.ui.dialog.TradeProcessDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.devices.ReaderFixture;
import stub.devices.ReaderLink;
import stub.devices.ReaderRadio;
import stub.server.ServerState;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ReaderLink.class, ReaderLink.Device.class, ReaderRadio.class})
public class ReaderBindingTest {

    // Made inside the test rather than before it, and closed by tearDown.
    ReaderFixture fx;

    @After
    public void tearDown() {
        fx.close();
    }

    /**
     * From the user tab: the reader list, add, pick WM31; the reader is found, its serial number read, bound, signed in;
     * listed. Then another reader, of the other model, is found in its place.
     */
    @Test
    public void picksTheModelBindsTheReaderAndListsIt() throws Exception {
        fx = new ReaderFixture();
        AppDriver driver = fx.driver;
        driver.login(ReaderFixture.TEL);
        fx.switchOn(true);
        driver.click(R.id.ll_user);
        driver.click(R.id.icon_dev_bind);
        ListView rows = driver.await(DeviceListActivity.class).findViewById(R.id.listview);
        // Before any binding, the device list is empty.
        fx.await("the empty list", () -> rows.getAdapter().getCount() == 0);
        driver.click(R.id.btn_add);
        GridView models = driver.await(DeviceSelectActivity.class).findViewById(R.id.grid_devices);
        assertEquals(2, models.getAdapter().getCount());
        // Position 1 of the two models sets the app's device type to P8.
        models.performItemClick(null, 1, 1);
        driver.click(R.id.btn_ok);
        assertEquals(DeviceType.P8, App.instance.getDeviceType());

        // Picks the reader that was found. The app then reads its serial number, binds it and
        // signs in.
        fx.pickDiscovered();
        fx.await("binding and sign-in", () -> "设备绑定成功".equals(ReaderFixture.tip()));
        ServerState.Device device = fx.state.devices.get("WM31000001");
        assertEquals(fx.state.user(ReaderFixture.TEL).merchantId, device.merchantId);
        // Binding gave the device a MAC key, and the trade process now uses the terminal number
        // the server assigned.
        assertNotNull(device.macKey);
        assertEquals(device.chTerminalNo, TradeProcess.instance.getDeviceParams().getChTerminalNo());
        assertTrue(TradeProcess.instance.getDeviceParams().isSignIn());

        driver.click(R.id.icon_back);
        driver.click(R.id.icon_dev_bind);
        ListView again = driver.await(DeviceListActivity.class).findViewById(R.id.listview);
        fx.await("the bound reader in the list", () -> again.getAdapter().getCount() == 1);
        assertEquals("已连接", ((TextView) again.getAdapter().getView(0, null, again).findViewById(R.id.text_status)).getText());

        // a second reader, an AF60: the saved WM31 is off, so the reader is looked for again and the one picked saved
        fx.await("the dialog to close", () -> !TradeProcessDialog.getInstance().isShowing());
        fx.reader.switchOff();
        String address = fx.switchOn(false).address;
        driver.click(R.id.btn_add);
        driver.await(DeviceSelectActivity.class);
        // Waits until no dialog is showing, so the old reader has been let go before the other
        // model is picked.
        fx.await("the reader let go", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        driver.<GridView>view(R.id.grid_devices).performItemClick(null, 0, 0);
        driver.click(R.id.btn_ok);
        fx.pickDiscovered();
        fx.await("the AF60 bound", () -> fx.state.user(ReaderFixture.TEL).merchantId.equals(fx.state.devices.get("AF60000001").merchantId));
        // The last device saved now has the newly found reader's address, not the WM31's.
        assertEquals(address, App.instance.getLastdevcie().getAddress());
    }
}
