/*
 * Runs the password login from a fresh app start against the stub server behind AppDriver. Two
 * refusals are shown as the server's messages and leave no user in the app. A correct password
 * leads to setting a gesture, drawn twice, and then to the main screen. The test then checks the
 * app's user info, the client id the server recorded, and the last login saved in preferences.
 */
package com.zalraria.ui.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalraria.App;
import com.zalraria.AppDriver;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.module.login.lockpattern.LockPatternActivity;
import com.zalraria.ui.module.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.ServerState;

/** Password login from the app's start: the server checks the password and refuses with its message. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static final String TEL = "13800001234";
    private AppDriver driver;

    @Before
    public void startServer() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    private void login(String tel, String password) {
        driver.type(R.id.edit_user_name, tel);
        driver.type(R.id.edit_password, password);
        driver.click(R.id.btn_login);
    }

    @Test
    public void theServerChecksThePasswordAndTheFirstLoginAsksForAGesture() throws Exception {
        // A registered merchant whose merchant id the app must show after login.
        ServerState.User user = driver.addMerchant(TEL);
        driver.launch();
        driver.passIntroduction();
        login(TEL, "wrong-password");
        // A wrong password and an unregistered phone get different messages, and neither one
        // leaves the login screen.
        driver.awaitToast("用户名或密码错误");
        login("13900000000", AppDriver.PASSWORD);
        driver.awaitToast("该手机号尚未注册");
        assertTrue(driver.top() instanceof LoginActivity);
        assertNull(App.instance.getUserInfo());

        login(TEL, AppDriver.PASSWORD);
        driver.await(LockPatternActivity.class);
        // The first login has no gesture yet: the first draw sets it and the second confirms it.
        driver.draw(AppDriver.GESTURE);
        driver.draw(AppDriver.GESTURE);
        driver.await(MainActivity.class);
        assertEquals(TEL, App.instance.getUserInfo().getTel());
        assertEquals(user.merchantId, App.instance.getUserInfo().getMerchantNo());
        // The client id the app holds must equal the one the server recorded at login.
        assertEquals(App.instance.getClientId(), user.clientId);
        // The phone is saved as the last login user in the app's shared preferences.
        assertEquals(TEL, App.instance.getSharedPreferences(App.SHARED_NAME, 0).getString("lastLoginUser", ""));
    }
}
