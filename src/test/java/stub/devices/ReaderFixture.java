package stub.devices;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalraria.App;
import com.zalraria.trans.TradeProcess;
import com.zalraria.ui.dialog.TradeProcessDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stub.server.PosServer;
import stub.server.ServerFixture;
import stub.server.ServerState;
import stub.server.TradeCommands;

/** The server stand-in, a merchant, a card reader in range and the phone's Bluetooth on; waits and taps. */
public final class ReaderFixture {

    public static final byte[] FACTORY_KEY = stub.server.PosCrypto.unhex("0123456789ABCDEFFEDCBA9876543210");
    public final PosServer server;
    public final ServerState state;
    public SppReader reader;

    public ReaderFixture() throws Exception {
        server = ServerFixture.start();
        state = server.state();
        ServerState.User user = state.addUser("13800000001", "pass1234");
        user.status = "1";
        user.merchantStatus = "4";
        user.profile.put("merchantName", "小店");
        user.profile.put("settleCycle", "2");
        user.profile.put("controlBitmap", "1111");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        java.io.FileWriter config = new java.io.FileWriter(com.zalraria.AppInitializer.getConfigFilePath(App.instance));
        config.write("<config><configVersion>1.0</configVersion><server><host>localhost:" + PosServer.DEFAULT_HTTPS_PORT
                + "</host><isoHost>localhost:" + PosServer.DEFAULT_HTTP_PORT + "</isoHost></server>"
                + "<app><pos><minAmount>5</minAmount><maxAmount>2000</maxAmount></pos></app></config>");
        config.close();
        App.instance.loadConfig();
    }

    /**
     * A merchant's reader bound and signed in as DeviceUtils.bindDevice leaves it (from the given screen):
     * the reader found, its serial number read, bindingPos, sign-in.
     */
    public void bind(com.zalraria.ui.base.appbase.AppBaseActivity screen, boolean wm31) throws Exception {
        App.instance.setDeviceType(wm31 ? com.zalraria.device.DeviceType.P8 : com.zalraria.device.DeviceType.ANFPOS);
        switchOn(wm31);
        com.zalraria.utils.DeviceUtils.bindDevice(screen, null);
        pickDiscovered();
        waitFor("binding and sign-in", () -> "设备绑定成功".equals(tip()));
        waitFor("the dialog to close", () -> !TradeProcessDialog.getInstance().isShowing());
    }

    /** The cardholder signs: four strokes on the signature pad (the PaintView in tablet_view). */
    public static void sign(Activity screen) {
        View pad = ((ViewGroup) screen.findViewById(com.zalraria.oemtwo.R.id.tablet_view)).getChildAt(0);
        for (int stroke = 0; stroke < 4; stroke++) {
            pad.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 20, 20 + stroke * 30, 0));
            for (int i = 1; i <= 12; i++) {
                pad.dispatchTouchEvent(android.view.MotionEvent.obtain(0, i, 2, 20 + i * 15, 20 + stroke * 30 + i, 0));
            }
            pad.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 13, 1, 200, 40 + stroke * 30, 0));
        }
    }

    /** Logs the merchant in through the app's own login (UserUtils.login). */
    public void login() throws Exception {
        final boolean[] done = new boolean[1];
        com.zalraria.utils.UserUtils.login(Robolectric.buildActivity(com.zalraria.ui.PwdInputActivity.class).setup().get(),
                "13800000001", "pass1234", "0", false, (ok, message) -> done[0] = ok);
        waitFor("login", () -> done[0]);
    }

    /** A reader of the model (P8: WM31, else AF60) with the factory's master key, in stock and switched on. */
    public SppReader switchOn(boolean wm31) {
        String sn = wm31 ? "WM31000001" : "AF60000001";
        reader = wm31 ? new Wm31Reader("WM31-0001", "00:11:22:33:44:01", sn, FACTORY_KEY)
                : new Af60Reader("AF60-0001", "00:11:22:33:44:02", sn, FACTORY_KEY, null);
        TradeCommands.stockReader(state, sn, FACTORY_KEY);
        return reader.switchOn();
    }

    public static CardFile card(String name) throws Exception {
        return CardFile.load(new File("src/test/resources/cards/" + name + ".properties"));
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    public static void waitFor(String what, BooleanSupplier condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what + " (dialog: " + tip() + ")", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap; xUtils drops a click that comes within 300 ms of the one before. */
    public static void tap(View view) throws Exception {
        Thread.sleep(310);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String tip() {
        TradeProcessDialog dialog = TradeProcessDialog.getInstance();
        return dialog == null ? "" : ((android.widget.TextView) dialog.findViewById(com.zalraria.oemtwo.R.id.text_tip)).getText().toString();
    }

    /** Taps the reader in BluetoothHelper's discovery dialog once it lists it. */
    public static void pickDiscovered() throws Exception {
        final AdapterView<?>[] list = new AdapterView<?>[1];
        waitFor("the reader in the discovery list", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            list[0] = dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView());
            return list[0] != null && list[0].getCount() > 0;
        });
        list[0].performItemClick(null, 0, 0);
    }

    private static AdapterView<?> find(View view) {
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The activity the app started last, created and resumed. */
    public static <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(App.instance).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " started", intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Ends the reader's session as the app leaves it (disconnected), switches the reader off, stops the server. */
    public void close() {
        TradeProcess.instance.stop();
        if (TradeProcess.instance.getController() != null && TradeProcess.instance.getController().isConnected()) {
            TradeProcess.instance.getController().disConnect(true);
        }
        TradeProcess.instance.setController(null);
        if (reader != null) {
            reader.switchOff();
        }
        server.stop();
    }
}
