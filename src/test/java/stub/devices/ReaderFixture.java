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

import com.zaldalia.p27.lib.inter.DCSwiper;
import com.zaldalia.p27.lib.model.BlueManager;
import com.zalraria.App;
import com.zalraria.AppDriver;
import com.zalraria.AppInitializer;
import com.baidu.location.LocationClient;
import com.zalraria.device.ControllerFactory;
import com.zalraria.device.DeviceConnectType;
import com.zalraria.device.DeviceType;
import com.zalraria.device.controller.DeviceController;
import com.zalraria.oemtwo.R;
import com.zalraria.trans.TradeProcess;
import com.zalraria.ui.AmountInputActivity;
import com.zalraria.ui.PwdInputActivity;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.dialog.TradeProcessDialog;
import com.zalraria.ui.module.trans.ElectronicSignatureActivity;
import com.zalraria.ui.module.trans.TradeConfirmActivity;
import com.zalraria.utils.DeviceUtils;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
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
    public CardReader reader;
    /** Each model's reader's serial number (the I21B's is digits: it comes to the app as a KSN) */
    static final Map<DeviceType, String> SERIAL_NUMBERS = new HashMap<DeviceType, String>();

    static {
        String[] numbers = {"ME11000001", "ME30000001", "P27000001", "M60A1000001", "M60A2000001", "M60B1000001", null,
                "M198000001", "WM31000001", "9210000001", "AF60000001", "AFSS000001"};
        for (int code = 0; code < numbers.length; code++) {
            SERIAL_NUMBERS.put(DeviceType.parse(code), numbers[code]);
        }
    }

    /** POS amounts from 5 to 2000 yuan in the app's config; both collection types open to the merchant. */
    public ReaderFixture() throws Exception {
        newProcess();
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

    /**
     * A new app process (Robolectric keeps the classes of earlier tests): ControllerFactory's controllers new, and the
     * DC and AF SDKs' singletons, registered with an earlier test's app, gone.
     */
    @SuppressWarnings("unchecked")
    private static void newProcess() throws Exception {
        Field controllers = ControllerFactory.class.getDeclaredField("controllers");
        controllers.setAccessible(true);
        for (Map.Entry<DeviceType, DeviceController> controller : ((Map<DeviceType, DeviceController>) controllers.get(null)).entrySet()) {
            controller.setValue(controller.getValue().getClass().getDeclaredConstructor().newInstance());
        }
        BlueManager.blueManager = null;
        for (Field singleton : new Field[]{DCSwiper.class.getDeclaredField("dcSwiper"),
                com.zenrebex.anf01.lib.model.BlueManager.class.getDeclaredField("blueManager")}) {
            singleton.setAccessible(true);
            singleton.set(null, null);
        }
    }

    /** A WM31 (P8), else an AF60 (ANFPOS): switchOn(model). */
    public CardReader switchOn(boolean wm31) {
        return switchOn(wm31 ? DeviceType.P8 : DeviceType.ANFPOS);
    }

    /** A reader of the model with the factory's master key, in the server's stock: switched on, or plugged into the jack. */
    public CardReader switchOn(DeviceType model) {
        String sn = SERIAL_NUMBERS.get(model);
        reader = make(model, String.format("8C:11:22:33:44:%02X", model.getIntValue()), sn);
        TradeCommands.stockReader(state, sn, FACTORY_KEY);
        if (model.getConnectType() == DeviceConnectType.AUDIO) {
            AudioJack.plug(reader);
            return reader;
        }
        return reader.switchOn();
    }

    /**
     * The Bluetooth reader switched off and another of its model switched on at another address; it holds the serial
     * number and keys the first one was bound and signed in with.
     */
    public CardReader switchToAnother() {
        CardReader before = reader;
        before.switchOff();
        reader = make(App.instance.getDeviceType(), before.address.replace(":44:", ":45:"), before.serialNumber);
        reader.masterKey = before.masterKey;
        reader.pinKey = before.pinKey;
        reader.macKey = before.macKey;
        return reader.switchOn();
    }

    private static CardReader make(DeviceType model, String address, String sn) {
        String name = model.name() + "-0001";
        CardReader reader;
        switch (model) {
            case P8:
                reader = new Wm31Reader(name, address, sn, FACTORY_KEY);
                break;
            case P27:
                reader = new P27Reader(name, address, sn, FACTORY_KEY);
                break;
            case ANFPOS:
            case ANFPOSSHOUSHUA:
                reader = new Af60Reader(name, address, sn, FACTORY_KEY, null);
                break;
            case M60A1:
            case M60A2:
            case M60B1:
                reader = new MoreFunReader(name, address, sn, FACTORY_KEY);
                break;
            case ME11:
            case ME30:
                reader = new PlainReader(name, address, sn, FACTORY_KEY);
                break;
            case I21B:
                reader = new I21bReader(name, address, sn, FACTORY_KEY);
                break;
            default:
                reader = new PlainReader(name, address, sn, FACTORY_KEY);
                break;
        }
        return reader;
    }

    /** Logged in on the main screen, with a reader bound and signed in as DeviceUtils.bindDevice leaves it. */
    public void loginWithReader(boolean wm31) throws Exception {
        driver.login(TEL);
        bind(wm31 ? DeviceType.P8 : DeviceType.ANFPOS);
    }

    /**
     * The model chosen as the app saves the choice, the reader before it let go and switched off (or unplugged), its reader on;
     * then bound as DeviceUtils.bindDevice does it (from the screen on top): picked in the discovery list unless it is
     * the saved reader, its serial number read, bound by the server, signed in.
     */
    public void bind(DeviceType model) {
        // choosing a model, DeviceSelectActivity lets go of the reader connected before
        if (TradeProcess.instance.getController() != null && TradeProcess.instance.getController().isConnected()) {
            TradeProcess.instance.getController().disConnect(true);
        }
        TradeProcess.instance.setController(null);
        App.instance.setDeviceType(model);
        App.instance.saveExtraConfig();
        if (reader != null) {
            AudioJack.unplug();
            reader.switchOff();
        }
        switchOn(model);
        driver.settle();
        DeviceUtils.bindDevice((AppBaseActivity) driver.top(), null);
        if (model.getConnectType() == DeviceConnectType.BLUETOOTH && (App.instance.getLastdevcie() == null
                || !reader.address.equals(App.instance.getLastdevcie().getAddress()))) {
            pickDiscovered();
        }
        await("binding and sign-in", () -> "设备绑定成功".equals(tip()));
        await("the dialog to close", () -> !TradeProcessDialog.getInstance().isShowing());
    }

    /** The issuer knows both test cards (PIN 123456, 1000 yuan); the phone knows where it is. */
    public void cardholders() throws Exception {
        for (String name : new String[]{"stripe", "chip"}) {
            ServerState.Card card = new ServerState.Card();
            card.pan = card(name).pan;
            card.pin = "123456";
            card.balance = 100000;
            state.cards.put(card.pan, card);
        }
        LocationClient.setDeviceLocation(31.23, 121.47, "上海市黄浦区人民大道");
    }

    /** Types the amount on the amount screen's keys. */
    public void keys(String amount) {
        for (char key : amount.toCharArray()) {
            driver.click(key == '.' ? R.id.text_point : id("text_num" + key));
        }
    }

    private int id(String name) {
        return driver.top().getResources().getIdentifier(name, "id", driver.top().getPackageName());
    }

    /** Home tab: card swipe, POS collection, the amount, the trade's place confirmed, the slip signed: the reader waits for the card. */
    public void collect(String amount) {
        order(amount);
        await("the reader to wait for a card", () -> tip().contains("请刷卡"));
    }

    /** collect's steps up to the signed slip, which starts the trade. */
    public void order(String amount) {
        driver.click(R.id.tv_swing_card);
        driver.click(R.id.layout_pos_pay);
        driver.await(AmountInputActivity.class);
        keys(amount);
        driver.click(R.id.text_pay);
        TradeConfirmActivity confirm = driver.await(TradeConfirmActivity.class);
        await("the location fix", () -> confirm.findViewById(R.id.btn_ok).isEnabled());
        driver.click(R.id.btn_ok);
        sign(driver.await(ElectronicSignatureActivity.class));
        driver.click(R.id.tablet_ok);
    }

    /**
     * The cardholder swipes the card (a chip card is then inserted) and gives the PIN 123456, on the reader's keypad
     * or, for a model without one, on the phone's shuffled keys: the host's record of the sale.
     */
    public ServerState.Transaction pay(String cardName, boolean insert) throws Exception {
        int before = state.transactions.size();
        CardFile card = card(cardName);
        reader.swipe(card);
        if (insert) {
            await("the chip card to be asked for", () -> tip().contains("IC卡，请插卡"));
            reader.insert(card);
        }
        if (App.instance.getDeviceType().isHavKeyboard()) {
            reader.keyIn("123456");
        } else {
            driver.await(PwdInputActivity.class);
            for (char digit : "123456".toCharArray()) {
                for (int key = 0; key < 10; key++) {
                    TextView button = driver.view(id("text_num" + key));
                    if (button.getText().charAt(0) == digit) {
                        driver.click(button);
                    }
                }
            }
            driver.click(R.id.btn_next);
        }
        await("the host's answer", () -> state.transactions.size() > before && !TradeProcess.instance.isValid());
        return state.transactions.get(before);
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
            AudioJack.unplug();
            reader.switchOff();
        }
        driver.closeAll();
        driver.stop();
    }
}
