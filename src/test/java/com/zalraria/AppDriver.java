package com.zalraria;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalraria.oemtwo.R;
import com.zalraria.ui.module.LoadingActivity;
import com.zalraria.ui.module.login.LoginActivity;
import com.zalraria.ui.module.login.UserGuideActivity;
import com.zalraria.ui.module.login.lockpattern.LockPatternActivity;
import com.zalraria.ui.module.login.lockpattern.view.LockPatternView;
import com.zalraria.ui.module.main.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.PosServer;
import stub.server.ServerFixture;
import stub.server.ServerState;

/**
 * Drives the app as a user does, against the backend's stand-in (in a Robolectric test): starts the
 * server, adds users and merchants to its state, launches the app from its launcher, types, clicks and
 * draws gestures on the screen on top, and runs the screens the app starts (a result goes back to the
 * screen that asked for it), waiting for the background threads' answers.
 *
 * <pre>
 * driver = new AppDriver();                      // in @Before; driver.stop() in @After
 * driver.addMerchant("13800001234");
 * MainActivity main = driver.login("13800001234"); // logged in, gesture set, main screen shown
 * driver.click(R.id.ll_user);
 * </pre>
 */
public class AppDriver {

    public static final String PASSWORD = "pass1234";
    /** The gesture a user sets at the first login: a "Z" over the grid's cells 0..8. */
    public static final int[] GESTURE = {0, 1, 2, 4, 6, 7, 8};
    private static final long TIMEOUT_MS = 10000;
    private static final long USER_PACE_MS = 350;

    public final PosServer server;
    public final ServerState state;
    /** What the app asked other apps to do (a chooser, the dialler), in order */
    public final List<Intent> outside = new ArrayList<>();
    /** The screens, bottom to top */
    private final List<Screen> stack = new ArrayList<>();

    /** A running screen, the screen that started it and the request code its result goes back under. */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity starter;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Activity starter, int requestCode) {
            this.controller = controller;
            this.starter = starter;
            this.requestCode = requestCode;
        }
    }

    /** A fresh server; the app's config file names it. */
    public AppDriver() throws Exception {
        server = ServerFixture.start();
        state = server.state();
    }

    /**
     * Lets the app's work under way (a request and its answer, on its own threads) end before the server
     * goes, so that none of it reaches the next test.
     */
    public void stop() {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (appWorking() && System.currentTimeMillis() < end) {
            pause(20);
        }
        server.stop();
    }

    /** Whether a thread other than this one is running (not sleeping or waiting) in the app's code. */
    private static boolean appWorking() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() != Thread.currentThread() && thread.getKey().getState() == Thread.State.RUNNABLE
                    && Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().startsWith("com.zalraria."))) {
                return true;
            }
        }
        return false;
    }

    /** A user of the app (not yet a merchant) with the password PASSWORD. */
    public ServerState.User addUser(String tel) throws Exception {
        return state.addUser(tel, PASSWORD);
    }

    /** A merchant that is registered and approved, with its settlement account. */
    public ServerState.User addMerchant(String tel) throws Exception {
        ServerState.User user = addUser(tel);
        user.status = "1";
        user.merchantStatus = "4";
        user.profile.put("merchantName", "测试商户" + tel.substring(7));
        user.profile.put("accName", "张三");
        user.profile.put("accNo", "6222020000001234");
        user.profile.put("bankName", "中国工商银行");
        user.profile.put("identityNo", "110101199001011234");
        return user;
    }

    /** Binds a card reader to the merchant (the keys are for later issues' host to fill in). */
    public ServerState.Device bindReader(ServerState.User merchant, String sn) {
        ServerState.Device device = new ServerState.Device();
        device.sn = sn;
        device.merchantId = merchant.merchantId;
        device.merchantNo = "8980000" + merchant.merchantId;
        device.terminalNo = String.format("%08d", state.devices.size() + 1);
        state.devices.put(sn, device);
        return device;
    }

    /** A reward booked to the merchant's income: source "friend", "vip" or "task". */
    public void addBonus(ServerState.User to, String source, long fen) {
        ServerState.Bonus bonus = new ServerState.Bonus();
        bonus.merchantId = to.merchantId;
        bonus.source = source;
        bonus.amount = fen;
        state.bonuses.add(bonus);
    }

    /** Days of card-swipe VIP given to the merchant. */
    public void addVipDays(ServerState.User to, int days) {
        ServerState.VipGrant grant = new ServerState.VipGrant();
        grant.merchantId = to.merchantId;
        grant.dayNum = days;
        state.vipGrants.add(grant);
    }

    /**
     * A payment the merchant took (kind as ServerState.Transaction names it: consume, weixin, online, ...), approved,
     * this many minutes ago.
     */
    public ServerState.Transaction addPayment(ServerState.User to, String kind, long fen, long minutesAgo) {
        ServerState.Transaction t = new ServerState.Transaction();
        t.transNo = String.format("P%08d", state.transactions.size() + 1);
        t.merchantId = to.merchantId;
        t.kind = kind;
        t.amount = fen;
        t.respCode = "00";
        t.cardNo = kind.equals("consume") ? "6217000000000002" : null;
        t.time = new java.util.Date(System.currentTimeMillis() - minutesAgo * 60000);
        state.transactions.add(t);
        return t;
    }

    /** A banner of the home tab, its picture in this colour. */
    public void addBanner(String id, int color) {
        ServerState.Banner banner = new ServerState.Banner();
        banner.id = id;
        banner.resId = "home_banner";
        banner.color = color;
        state.banners.add(banner);
    }

    /** Starts the app from its launcher and lets the launch screen pass: the screen it leads to. */
    public Activity launch() {
        push(Robolectric.buildActivity(LoadingActivity.class).setup(), null, -1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        return settle();
    }

    /** On the first run's introduction: swipes to its last page and enters. */
    public Activity passIntroduction() {
        ViewPager pager = view(R.id.userguide_svp_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        settle();
        View enter = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.userguide_btn_enter);
            enter = button.isShown() ? button : enter;
        }
        return click(enter);
    }

    /** Leaves the app: every screen closes (as after the system ends it). */
    public void closeAll() {
        while (!stack.isEmpty()) {
            stack.remove(stack.size() - 1).controller.close();
        }
    }

    /**
     * Launches the app (past the introduction on the first run), logs in with PASSWORD and, asked to set
     * a gesture, draws GESTURE twice: the main screen.
     */
    public MainActivity login(String tel) {
        if (launch() instanceof UserGuideActivity) {
            passIntroduction();
        }
        assertTrue(top() instanceof LoginActivity);
        type(R.id.edit_user_name, tel);
        type(R.id.edit_password, PASSWORD);
        click(R.id.btn_login);
        await(() -> !(top() instanceof LoginActivity), "the login's answer");
        if (top() instanceof LockPatternActivity) {
            draw(GESTURE);
            draw(GESTURE);
        }
        return await(MainActivity.class);
    }

    /** The top screen re-created by the system (as after a rotation), its saved state handed on: the new one. */
    public Activity recreate() {
        stack.get(stack.size() - 1).controller.recreate();
        return settle();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /**
     * Runs the queued work, then starts the screens asked for (on top of the screen on top, which asked)
     * and closes the finished ones (their result to their starter), until nothing moves. The top screen.
     */
    public Activity settle() {
        for (boolean moved = true; moved; ) {
            shadowOf(getMainLooper()).idle();
            moved = false;
            List<IntentForResult> started = new ArrayList<>();
            for (IntentForResult next; top() != null
                    && (next = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
                started.add(0, next);
            }
            for (IntentForResult next : started) {
                if (next.intent.getComponent() != null) {
                    start(next.intent, next.requestCode);
                    moved = true;
                } else {
                    outside.add(next.intent);
                }
            }
            for (int i = stack.size() - 1; i >= 0 && !moved; i--) {
                if (stack.get(i).controller.get().isFinishing()) {
                    close(i);
                    moved = true;
                }
            }
        }
        return top();
    }

    private void start(Intent intent, int requestCode) {
        Activity starter = top();
        if (!starter.isFinishing()) {
            stack.get(stack.size() - 1).controller.pause();
        }
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            push(Robolectric.buildActivity(screen, intent).setup(), starter, requestCode);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void push(ActivityController<? extends Activity> controller, Activity starter, int requestCode) {
        stack.add(new Screen(controller, starter, requestCode));
        shadowOf(getMainLooper()).idle();
    }

    private void close(int index) {
        Screen screen = stack.remove(index);
        Activity activity = screen.controller.get();
        screen.controller.close();
        if (screen.requestCode >= 0 && !screen.starter.isDestroyed()) {
            shadowOf(screen.starter).callOnActivityResult(screen.requestCode,
                    shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
        if (index == stack.size() && !stack.isEmpty() && !top().isFinishing()) {
            stack.get(index - 1).controller.resume();
        }
    }

    /** Waits (running the app) until the condition holds. */
    public void await(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            settle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("waited in vain for " + what + "; on top: " + top() + ", last toast: " + toast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until this screen is on top. */
    public <T extends Activity> T await(Class<T> screen) {
        await(() -> screen.isInstance(top()), screen.getSimpleName());
        return screen.cast(top());
    }

    /** Waits until the toast with this text shows. */
    public void awaitToast(String text) {
        // any toast of this test: a late answer to an earlier screen may toast after it
        await(() -> ShadowToast.showedToast(text), "the toast " + text);
    }

    /** The top screen's view with this id (its tabs' views too); it must be shown. */
    public <T extends View> T view(int id) {
        T view = top().findViewById(id);
        assertNotNull("no view " + top().getResources().getResourceEntryName(id) + " on " + top(), view);
        return view;
    }

    public void type(int id, String text) {
        TextView field = view(id);
        assertTrue("not shown", field.isShown());
        field.setText(text);
        settle();
    }

    /** Clicks a view a user can click: shown and enabled. */
    public Activity click(int id) {
        return click((View) view(id));
    }

    /**
     * Clicks a view a user can click: shown and enabled. A user's moment passes first (xUtils drops a
     * click that comes within 300 ms of the one before).
     */
    public Activity click(View view) {
        assertTrue(view + " is not shown", view.isShown());
        assertTrue(view + " is disabled", view.isEnabled());
        pause(USER_PACE_MS);
        view.performClick();
        return settle();
    }

    /** Lets this much time pass, in the world (the background threads) and on the app's clock. */
    public void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** Clicks the button with this text in the dialog shown last. */
    public Activity clickDialog(String text) {
        ArrayList<View> buttons = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(buttons, text, View.FIND_VIEWS_WITH_TEXT);
        buttons.removeIf(view -> !(view instanceof Button) || !((Button) view).getText().toString().equals(text));
        assertEquals("buttons " + text, 1, buttons.size());
        return click(buttons.get(0));
    }

    /** The message of the dialog shown last, if it shows and is the app's dialog (not a progress flower). */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.message) == null ? null
                : ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    public static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    /** Draws a gesture through these cells (0..8, row by row) on the top screen's lock grid. */
    public Activity draw(int... cells) {
        LockPatternView grid = view(R.id.lpv_lock);
        assertTrue("the grid is not laid out", grid.getWidth() > 0);
        float cell = (grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight()) / 3f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i <= cells.length; i++) {
            int c = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            grid.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 50, action,
                    grid.getPaddingLeft() + (c % 3 + 0.5f) * cell, grid.getPaddingTop() + (c / 3 + 0.5f) * cell, 0));
        }
        return settle();
    }

    /** A finger drags this view from fromY to toY (x 100) in four moves, and lets go. */
    public static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, 100, toY, 0));
    }
}
