package com.zalraria.ui.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.zalraria.Steps.await;
import static com.zalraria.Steps.click;
import static com.zalraria.Steps.nextStarted;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zalraria.App;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.module.login.lockpattern.LockPatternActivity2;
import com.zalraria.ui.module.main.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xutils.x;

import stub.server.PosServer;
import stub.server.ServerFixture;

/**
 * The second login path, which nothing in the app opens (its manifest entries do): LoginActivity2, then
 * LockPatternActivity2 sets or checks the gesture and opens the main screen. This path keeps the user in
 * App.userBean only, so the main screen, once running, sends to the first path's login; the tests stop at its start.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondLoginPathTest {

    private PosServer server;

    @Before
    public void startServer() throws Exception {
        server = ServerFixture.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Intent login(String tel, String password) throws Exception {
        // setup() takes the screen through create, start and resume, so its views exist before the
        // fields are filled.
        Activity login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        ((TextView) login.findViewById(R.id.cet_tel)).setText(tel);
        ((TextView) login.findViewById(R.id.cet_pwd)).setText(password);
        click(login.findViewById(R.id.tv_login));
        // Only checks and returns the intent for the gesture screen. Each test builds that screen
        // from it.
        return nextStarted(LockPatternActivity2.class);
    }

    /** Draws through the dots of a 3x3 grid, given as cell numbers 0..8. */
    private static void draw(Activity activity, int... cells) {
        android.view.View grid = activity.findViewById(R.id.lock_pattern_view);
        // Each cell is a third of the view's width, and the same step is used for the rows.
        float step = grid.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        // Runs cells.length + 1 times. It sends DOWN at the first cell, MOVE at each later cell,
        // and a final UP at the last cell, whose index Math.min clamps. For cells 0, 1 that gives
        // DOWN at (0.5, 0.5) steps, MOVE at (1.5, 0.5) and UP at (1.5, 0.5).
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // cell % 3 is the column and cell / 3 the row, and +0.5 aims at the dot's centre.
            // Event times t + i keep rising.
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action,
                    step * (cell % 3 + 0.5f), step * (cell / 3 + 0.5f), 0));
        }
    }

    @Test
    public void firstLoginSetsTheGestureAndTheNextLoginUnlocksWithIt() throws Exception {
        // The merchant name is put in the server's profile so that the login can be seen to copy
        // it into App.userBean.
        server.state().addUser("13800000001", "abc123").profile.put("merchantName", "张记小店");

        Intent gesture = login("13800000001", "abc123");
        assertTrue(gesture.getBooleanExtra("isFirstSet", false));
        assertEquals("张记小店", App.instance.userBean.merchantName);
        Activity set = Robolectric.buildActivity(LockPatternActivity2.class, gesture).setup().get();
        // Two dots are too few, so the screen shows a tip and sets nothing.
        draw(set, 0, 1);
        assertEquals("最少连接四个点", ((TextView) set.findViewById(R.id.tv_tip)).getText().toString());
        // The same four-dot pattern twice: it is set, then confirmed, and then the main screen
        // starts and this screen finishes.
        draw(set, 0, 1, 2, 5);
        draw(set, 0, 1, 2, 5);
        nextStarted(MainActivity.class);
        assertTrue(set.isFinishing());

        // the second login checks the gesture: a wrong one counts down, the right one logs in again
        App.instance.userBean = null;
        gesture = login("13800000001", "abc123");
        assertFalse(gesture.getBooleanExtra("isFirstSet", true));
        Activity unlock = Robolectric.buildActivity(LockPatternActivity2.class, gesture).setup().get();
        // A different four-dot pattern is wrong, and the tip counts down the tries left.
        draw(unlock, 0, 3, 6, 7);
        assertEquals("密码输入错误，您还可以输入4次", ((TextView) unlock.findViewById(R.id.tv_tip)).getText().toString());
        // Cleared again, so the phone read below has to come from what the unlock itself does.
        App.instance.userBean = null;
        draw(unlock, 0, 1, 2, 5);
        nextStarted(MainActivity.class);
        assertEquals("13800000001", App.instance.userBean.tel);
    }

    /** The phone's SMS store as the system keeps it: rows of content://sms/inbox, newest first; an insert notifies. */
    public static class SmsInbox extends ContentProvider {
        /**
         * Rows are kept in insertion order, and each query reverses them.
         */
        private final MatrixCursor rows = new MatrixCursor(new String[]{"body", "date"});

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the projection, selection and order, and returns every row with the last
         * inserted first.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor newestFirst = new MatrixCursor(new String[]{"body", "date"});
            for (int i = rows.getCount() - 1; i >= 0; i--) {
                rows.moveToPosition(i);
                newestFirst.addRow(new Object[]{rows.getString(0), rows.getLong(1)});
            }
            return newestFirst;
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            rows.addRow(new Object[]{values.getAsString("body"), System.currentTimeMillis()});
            // Notifies observers of the inserted URI, so a screen watching the inbox learns of the
            // new message once the looper runs.
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void otherLoginFillsTheSmsCodeWhenItArrives() throws Exception {
        Robolectric.setupContentProvider(SmsInbox.class, "sms");
        Activity other = Robolectric.buildActivity(OtherLoginActivity.class).setup().get();
        ((TextView) other.findViewById(R.id.cet_tel)).setText("13800000002");
        click(other.findViewById(R.id.tv_sms));
        // The button is disabled once the code request has gone out. The test waits for that
        // before reading the server's outbox.
        await(() -> !other.findViewById(R.id.tv_sms).isEnabled());
        // The stub server writes each code it sends to a file named after the phone.
        String code = new String(Files.readAllBytes(new File(server.state().outbox(), "sms-13800000002.txt").toPath()));

        ContentValues sms = new ContentValues();
        // The body wraps the code in other text, so the screen has to pick out only the code.
        sms.put("body", "【示例支付】您的验证码为" + code + "，5分钟内有效。");
        other.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        // Runs the change notification and the screen's reading of the inbox before the field is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(code, ((TextView) other.findViewById(R.id.cet_sms)).getText().toString());

        click(other.findViewById(R.id.tv_login));
        // SPUtils keeps it in xUtils' application
        assertEquals("13800000002", x.app().getSharedPreferences("share_data", 0).getString("tel", null));
    }
}
