/*
 * Drives the app through AppDriver against the stub server to check the lock gesture end to end.
 * Before each test one merchant is added, and after it the driver is stopped. The first test logs
 * in with the password and sets the gesture through the too-short, draw-again and mismatch
 * prompts. It then changes the gesture and turns it off in account security, reading the saved
 * preferences at each step. The second test unlocks at start, uses up the wrong tries, then
 * unlocks with the right gesture.
 */
package com.zalraria.ui.module.login.lockpattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.TextView;

import com.zalraria.App;
import com.zalraria.AppDriver;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.AccountSecurityActivity;
import com.zalraria.ui.module.login.LoginActivity;
import com.zalraria.ui.module.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.ServerState;

/** The gesture: set at the first login, changed and turned off in account security, and the unlock at start. */
@RunWith(RobolectricTestRunner.class)
public class LockPatternActivityTest {

    private static final String TEL = "13800001234";
    /**
     * A five-dot pattern used as the wrong gesture and as the new one. On the 3×3 grid, numbered
     * row by row from 0 at the top-left, it runs up the left column and then along the top row.
     */
    private static final int[] OTHER = {6, 3, 0, 1, 2};
    private AppDriver driver;
    private ServerState.User user;

    @Before
    public void startServer() throws Exception {
        driver = new AppDriver();
        user = driver.addMerchant(TEL);
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    private String tip() {
        return ((TextView) driver.view(R.id.text_tip)).getText().toString();
    }

    /**
     * Mode 0 opens the app's own preferences file. The gesture is kept there under "lockPattern"
     * and the on switch under "lockPatternFlag".
     */
    private SharedPreferences saved() {
        return App.instance.getSharedPreferences(App.SHARED_NAME, 0);
    }

    @Test
    public void aGestureIsSetAtTheFirstLoginThenChangedAndTurnedOff() {
        driver.launch();
        driver.passIntroduction();
        driver.type(R.id.edit_user_name, TEL);
        driver.type(R.id.edit_password, AppDriver.PASSWORD);
        driver.click(R.id.btn_login);
        driver.await(LockPatternActivity.class);
        // Three dots are below the four-dot minimum, so the drawing is refused and the first step
        // starts over.
        driver.draw(0, 1, 2);
        assertEquals("最少连接四个点", tip());
        driver.draw(AppDriver.GESTURE);
        assertEquals("请再一次绘制手势密码", tip());
        // A second drawing that differs from the first is refused with a retry prompt. The first
        // drawing is kept, so the GESTURE drawn next completes the setting.
        driver.draw(OTHER);
        assertEquals("两次绘制不一样，请重试或重新绘制", tip());
        driver.draw(AppDriver.GESTURE);
        driver.await(MainActivity.class);
        assertEquals("[0, 1, 2, 4, 6, 7, 8]", saved().getString("lockPattern", ""));

        driver.click(R.id.ll_user);
        driver.click(R.id.icon_account_security);
        assertEquals("已开启", ((TextView) driver.view(R.id.text_lock_pattern_status)).getText());
        assertTrue(driver.click(R.id.layout_lock_pattern) instanceof LockPatternSettingsActivity);
        assertTrue(driver.click(R.id.btn_update_pwd) instanceof LockPatternActivity);
        // Changing asks for no old gesture here: the same new pattern drawn twice replaces the
        // first one.
        driver.draw(OTHER);
        assertTrue(driver.draw(OTHER) instanceof LockPatternSettingsActivity);
        assertEquals("[6, 3, 0, 1, 2]", saved().getString("lockPattern", ""));

        assertTrue(driver.click(R.id.btn_cancel_pasword) instanceof AccountSecurityActivity);
        assertEquals("未开启", ((TextView) driver.view(R.id.text_lock_pattern_status)).getText());
        // The default of true makes a missing key fail, so this passes only when the switch is
        // stored as off.
        assertFalse(saved().getBoolean("lockPatternFlag", true));
    }

    @Test
    public void theGestureUnlocksAtStartAndFiveWrongTriesLeaveThePasswordLogin() {
        driver.login(TEL);
        long firstLogin = user.loginTimeStamp;
        driver.closeAll();
        assertTrue(driver.launch() instanceof LockPatternActivity);
        assertEquals(TEL, ((TextView) driver.view(R.id.text_login_user)).getText());
        // Each of the first four wrong drawings leaves one try fewer, so the tip counts down 4, 3,
        // 2, 1.
        for (int left = 4; left > 0; left--) {
            driver.draw(OTHER);
            assertEquals("密码输入错误，您还可以输入" + left + "次", tip());
        }
        // The fifth wrong drawing ends the unlock: the password login opens and a toast tells the
        // user to log in with the account.
        assertTrue(driver.draw(OTHER) instanceof LoginActivity);
        assertEquals("输入次数已过，请使用账号登录", AppDriver.toast());

        driver.closeAll();
        driver.launch();
        // The gesture is still saved after the failed tries, so the next start asks for it again.
        // The right one logs in anew, which the server's later login time shows.
        driver.draw(AppDriver.GESTURE);
        driver.await(MainActivity.class);
        assertTrue(user.loginTimeStamp > firstLogin);
    }
}
