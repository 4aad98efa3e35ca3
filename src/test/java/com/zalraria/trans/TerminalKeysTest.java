package com.zalraria.trans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static stub.devices.ReaderFixture.waitFor;

import android.os.Bundle;

import com.zalraria.ui.SwingCardActivity;

import java.util.Arrays;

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
public class TerminalKeysTest {

    ReaderFixture fx;

    @After
    public void tearDown() {
        fx.close();
    }

    /** Runs a terminal transaction as the main screen's sign-in and master-key buttons do; true when it succeeded. */
    static boolean run(Class<? extends BaseTrans> type) throws Exception {
        final Boolean[] result = new Boolean[1];
        TradeProcess.instance.stop();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowSuccessMessage", false);
        TradeProcess.instance.start(type, bundle, true, new TransListener() {
            public void onTransSucceed() {
                result[0] = true;
            }

            public void onTransFailed() {
                result[0] = false;
            }
        });
        waitFor(type.getSimpleName(), () -> result[0] != null);
        return result[0];
    }

    /** The WM31 downloads a new master key (RSA-wrapped transport key), then signs in with working keys under it. */
    @Test
    public void masterKeyDownloadThenSignIn() throws Exception {
        fx = new ReaderFixture();
        fx.login();
        fx.bind(Robolectric.buildActivity(SwingCardActivity.class).setup().get(), true);
        ServerState.Device device = fx.state.devices.get("WM31000001");
        byte[] macKey = device.macKey;

        assertTrue(run(MainKeyTrans.class));
        assertFalse(Arrays.equals(ReaderFixture.FACTORY_KEY, device.masterKey));
        assertArrayEquals(device.masterKey, fx.reader.masterKey());
        assertTrue(device.macKey == null);

        assertTrue(run(SignInTrans.class));
        assertNotNull(device.macKey);
        assertFalse(Arrays.equals(macKey, device.macKey));
        assertTrue(TradeProcess.instance.getDeviceParams().isSignIn());
    }
}
