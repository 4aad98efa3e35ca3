package com.zalraria.device.controller;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.zalraria.App;
import com.zalraria.device.DeviceType;
import com.zalraria.oemtwo.R;
import com.zalraria.trans.TradeProcess;
import com.zalraria.ui.dialog.TradeProcessDialog;
import com.zalraria.ui.module.main.MainActivity;
import com.zalraria.ui.module.trans.OrderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.devices.AudioJack;
import stub.devices.ReaderFixture;
import stub.devices.ReaderLink;
import stub.devices.ReaderRadio;
import stub.server.ServerState;

/**
 * Each model ControllerFactory holds, besides the WM31 and AF60 (CardSaleTest), from the app's start: chosen as the
 * app saves the choice, connected, its serial number read (the server binds only a reader of its stock), signed in,
 * and a chip card first swiped, then inserted, with its PIN (on the reader's keypad, or on the phone), to the host's
 * approval and the slip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ReaderLink.class, ReaderLink.Device.class, ReaderRadio.class})
public class ReaderModelsSaleTest {

    ReaderFixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new ReaderFixture();
        fx.driver.login(ReaderFixture.TEL);
        fx.cardholders();
    }

    @After
    public void tearDown() {
        fx.close();
    }

    void bound(DeviceType model) {
        fx.bind(model);
        assertEquals(model.name(), fx.state.user(ReaderFixture.TEL).merchantId, fx.state.devices.get(fx.reader.serialNumber).merchantId);
    }

    void approved(String amount) throws Exception {
        ServerState.Transaction sale = fx.pay("chip", true);
        assertEquals("00", sale.respCode);
        assertEquals(Math.round(Double.parseDouble(amount) * 100), sale.amount);
        assertEquals("051", sale.extra.get("entryMode"));
        fx.driver.await(OrderActivity.class);
        fx.driver.click(R.id.icon_back);
        fx.driver.await(MainActivity.class);
    }

    void sells(DeviceType model, String amount) throws Exception {
        bound(model);
        fx.collect(amount);
        approved(amount);
    }

    /** The P27 (DC SDK), the AF hand swiper (AF SDK), the I21B (elvotro SDK) and the BBPOS. */
    @Test
    public void swipersOfTheDcAfElvotroAndBbposSdks() throws Exception {
        sells(DeviceType.P27, "11");
        // a pairing request from any other device is not confirmed for the user: the system asks
        BluetoothDevice stranger = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        App.instance.sendOrderedBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, stranger), null);
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(stranger).getPairingConfirmation());
        sells(DeviceType.ANFPOSSHOUSHUA, "12.50");
        sells(DeviceType.I21B, "13");
        sells(DeviceType.BBPOS, "14");
    }

    /** The M60A2, the M60B1 (PIN on its keypad) and the M60A1 on the audio jack, which, unplugged while it waits for the card, is connected again when plugged back in. */
    @Test
    public void moreFunReadersAndTheAudioReaderPluggedBackIn() throws Exception {
        sells(DeviceType.M60A2, "21");
        sells(DeviceType.M60B1, "22");
        bound(DeviceType.M60A1);
        fx.collect("23");
        AudioJack.unplug();
        fx.driver.pause(1000);
        assertFalse(TradeProcess.instance.getController().isConnected());
        AudioJack.plug(fx.reader);
        fx.await("the reader connected again", () -> TradeProcess.instance.getController() != null
                && TradeProcess.instance.getController().isConnected());
        assertTrue(TradeProcess.instance.isValid());
        approved("23");
    }

    /** The Newland ME30 (PIN on its keypad, where the cardholder first cancels) and ME11 (audio jack). */
    @Test
    public void newlandReaders() throws Exception {
        bound(DeviceType.ME30);
        fx.collect("31");
        fx.reader.swipe(ReaderFixture.card("stripe"));
        fx.reader.pressCancel();
        fx.await("the cancel", () -> "密码输入已取消".equals(ReaderFixture.tip()));
        fx.driver.click(TradeProcessDialog.getInstance().findViewById(R.id.btn_ok));
        fx.collect("31");
        approved("31");
        sells(DeviceType.ME11, "32");
    }
}
