package stub.devices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalraria.App;
import com.zalraria.AppDriver;
import com.zalraria.AppInitializer;
import com.zalraria.device.DeviceType;
import com.zalraria.oemtwo.R;
import com.zalraria.trans.TradeProcess;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.dialog.TradeProcessDialog;
import com.zalraria.utils.DeviceUtils;

import java.io.File;
import java.io.FileWriter;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

import stub.server.PosCrypto;
import stub.server.PosServer;
import stub.server.ServerState;
import stub.server.TradeCommands;

/** The app driven from its start (AppDriver), a merchant, the phone's Bluetooth on and a card reader to switch on. */
public final class ReaderFixture {

    public static final String TEL = "13800000001";
    public static final byte[] FACTORY_KEY = PosCrypto.unhex("0123456789ABCDEFFEDCBA9876543210");
    public final AppDriver driver;
    public final ServerState state;
    public SppReader reader;

    /** POS amounts from 5 to 2000 yuan in the app's config; both collection types open to the merchant. */
    public ReaderFixture() throws Exception {
        driver = new AppDriver();
        state = driver.state;
        ServerState.User merchant = driver.addMerchant(TEL);
        merchant.profile.put("settleCycle", "2");
        merchant.profile.put("controlBitmap", "1111");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        FileWriter config = new FileWriter(AppInitializer.getConfigFilePath(App.instance));
        config.write("<config><configVersion>1.0</configVersion><server><host>localhost:" + PosServer.DEFAULT_HTTPS_PORT
                + "</host><isoHost>localhost:" + PosServer.DEFAULT_HTTP_PORT + "</isoHost></server>"
                + "<app><pos><minAmount>5</minAmount><maxAmount>2000</maxAmount></pos></app></config>");
        config.close();
        App.instance.loadConfig();
    }

    /** A reader of the model (WM31, else AF60) with the factory's master key, in the server's stock, switched on. */
    public SppReader switchOn(boolean wm31) {
        String sn = wm31 ? "WM31000001" : "AF60000001";
        reader = wm31 ? new Wm31Reader("WM31-0001", "00:11:22:33:44:01", sn, FACTORY_KEY)
                : new Af60Reader("AF60-0001", "00:11:22:33:44:02", sn, FACTORY_KEY, null);
        TradeCommands.stockReader(state, sn, FACTORY_KEY);
        return reader.switchOn();
    }

    /** Logged in on the main screen, with a reader bound and signed in as DeviceUtils.bindDevice leaves it. */
    public void loginWithReader(boolean wm31) throws Exception {
        driver.login(TEL);
        App.instance.setDeviceType(wm31 ? DeviceType.P8 : DeviceType.ANFPOS);
        switchOn(wm31);
        DeviceUtils.bindDevice((AppBaseActivity) driver.top(), null);
        pickDiscovered();
        await("binding and sign-in", () -> "设备绑定成功".equals(tip()));
        await("the dialog to close", () -> !TradeProcessDialog.getInstance().isShowing());
    }

    public void await(String what, BooleanSupplier condition) {
        driver.await(condition, what);
    }

    public static CardFile card(String name) throws Exception {
        return CardFile.load(new File("src/test/resources/cards/" + name + ".properties"));
    }

    /** The tip line of the trade's progress dialog. */
    public static String tip() {
        TradeProcessDialog dialog = TradeProcessDialog.getInstance();
        return dialog == null ? "" : ((TextView) dialog.findViewById(R.id.text_tip)).getText().toString();
    }

    /** Taps the reader in BluetoothHelper's discovery dialog once it lists it. */
    public void pickDiscovered() {
        final AdapterView<?>[] list = new AdapterView<?>[1];
        await("the reader in the discovery list", () -> {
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
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView<?> found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The cardholder signs: four strokes on the signature pad (the PaintView in tablet_view). */
    public static void sign(Activity screen) {
        View pad = ((ViewGroup) screen.findViewById(R.id.tablet_view)).getChildAt(0);
        for (int stroke = 0; stroke < 4; stroke++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20 + stroke * 30, 0));
            for (int i = 1; i <= 12; i++) {
                pad.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, 20 + i * 15, 20 + stroke * 30 + i, 0));
            }
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 13, MotionEvent.ACTION_UP, 200, 40 + stroke * 30, 0));
        }
    }

    /** The app leaves the reader disconnected and closes; the reader is switched off, the server stopped. */
    public void close() {
        TradeProcess.instance.stop();
        if (TradeProcess.instance.getController() != null && TradeProcess.instance.getController().isConnected()) {
            TradeProcess.instance.getController().disConnect(true);
        }
        TradeProcess.instance.setController(null);
        if (reader != null) {
            reader.switchOff();
        }
        driver.closeAll();
        driver.stop();
    }
}
