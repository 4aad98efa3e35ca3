/*
 * Exercises the master-key download and the sign-in from the user tab with a WM31 reader, checking
 * both the server's device record and the key held in the reader. The first test downloads a
 * master key and then signs in for new working keys. It then closes the app while the success
 * message shows, catching any uncaught exception from the delayed close. The second test switches
 * the reader off mid-download and expects the failure tip, with the reader still holding
 * FACTORY_KEY.
 */
package com.zalraria.trans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.zalraria.oemtwo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.devices.ReaderFixture;
import stub.devices.ReaderLink;
import stub.devices.ReaderRadio;
import stub.server.ServerState;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ReaderLink.class, ReaderLink.Device.class, ReaderRadio.class})
public class TerminalKeysTest {

    // Created at the start of each test and closed by tearDown.
    ReaderFixture fx;

    @After
    public void tearDown() {
        fx.close();
    }

    /** The user tab's master-key button: a new master key (RSA-wrapped transport key); then sign-in: new working keys under it. */
    @Test
    public void masterKeyDownloadThenSignIn() throws Exception {
        fx = new ReaderFixture();
        fx.loginWithReader(true);
        ServerState.Device device = fx.state.devices.get("WM31000001");
        // The MAC key from login, kept to show that sign-in replaces it.
        byte[] macKey = device.macKey;
        fx.driver.click(R.id.ll_user);

        fx.driver.click(R.id.icon_mainkey);
        // A server master key other than FACTORY_KEY shows that a new one was made; isValid
        // turning false ends the wait together with it.
        fx.await("the master key", () -> !TradeProcess.instance.isValid() && !Arrays.equals(ReaderFixture.FACTORY_KEY, device.masterKey));
        assertArrayEquals(device.masterKey, fx.reader.masterKey());
        // The reader holds the same new key, and the server has cleared the MAC key until sign-in
        // issues one.
        assertNull(device.macKey);

        fx.driver.click(R.id.icon_signin);
        fx.await("the sign-in", () -> !TradeProcess.instance.isValid() && device.macKey != null);
        // Sign-in must issue a MAC key different from the one login gave.
        assertFalse(Arrays.equals(macKey, device.macKey));

        // the user leaves the app while the success shows: its closing, 2 s later, finds the screen gone
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions go to a list instead of ending the run; the finally restores the
        // earlier handler so later tests keep it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            fx.driver.closeAll();
            // 2500 ms covers the 2 s delay before the success message closes.
            fx.driver.pause(2500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Comparing with an empty list puts any caught exceptions into the failure message.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    /** The reader switched off while the master key downloads: the key can't go in, and the download fails. */
    @Test
    public void masterKeyTheReaderDoesNotTake() throws Exception {
        fx = new ReaderFixture();
        fx.loginWithReader(true);
        fx.driver.click(R.id.ll_user);
        // Holding the server state's lock across the click and the switch-off keeps any server
        // code that locks the same object waiting until the reader is off.
        synchronized (fx.state) {
            fx.driver.click(R.id.icon_mainkey);
            // The tip reading "downloading the master key, please wait" shows the download has
            // started.
            fx.await("the download", () -> "正在下载主密钥，请稍后".equals(ReaderFixture.tip()));
            fx.reader.switchOff();
        }
        // The tip reads "master key download failed: master key write failed".
        fx.await("the failure", () -> "主密钥下载失败：主密钥写入失败".equals(ReaderFixture.tip()));
        assertArrayEquals(ReaderFixture.FACTORY_KEY, fx.reader.masterKey());
    }
}
