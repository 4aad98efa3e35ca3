/*
 * Drives the account screens through AppDriver against its server state: registering, resetting a
 * forgotten password with an SMS code, and changing the login password from the user tab. SMS
 * codes are read from the server's outbox file for the phone, once the button's countdown shows
 * that the request went out. Each test gets a fresh driver in startServer and stops it in
 * stopServer.
 */
package com.zalraria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zalraria.App;
import com.zalraria.AppDriver;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.module.login.LoginActivity;
import com.zalraria.ui.module.login.UserGuideActivity;
import com.zalraria.ui.module.login.lockpattern.LockPatternActivity;
import com.zalraria.ui.module.main.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.ServerState;

/** Registering, resetting a forgotten login password and changing it, from the login page and the user tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountPasswordTest {

    private AppDriver driver;

    @Before
    public void startServer() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    /**
     * A first launch can open the user guide; passing it reaches the login page either way.
     */
    private void toLoginPage() {
        if (driver.launch() instanceof UserGuideActivity) {
            driver.passIntroduction();
        }
        assertTrue(driver.top() instanceof LoginActivity);
    }

    /** Asks for an SMS code for this phone and types the one the server sent. */
    private void typeSmsCode(String tel) throws Exception {
        driver.type(R.id.edit_user_name, tel);
        TextView button = driver.view(R.id.btn_get_captcha);
        driver.click(button);
        // The button shows only digits once its countdown runs, which follows the server's answer;
        // reading the outbox earlier could miss the file.
        driver.await(() -> button.getText().toString().matches("\\d+"), "the code's countdown");
        driver.type(R.id.edit_captcha, new String(Files.readAllBytes(new File(driver.state.outbox(), "sms-" + tel + ".txt").toPath())));
    }

    private void typePasswords(String password, String confirm) {
        driver.type(R.id.edit_password, password);
        driver.type(R.id.edit_confirm_password, confirm);
    }

    @Test
    public void aNewUserRegistersAndThenLogsIn() throws Exception {
        toLoginPage();
        assertTrue(driver.click(R.id.btn_register) instanceof RegisterActivity);
        typeSmsCode("13900000001");
        // The confirmation pass123 differs from PASSWORD, so registering stops on the mismatch
        // toast.
        typePasswords(AppDriver.PASSWORD, "pass123");
        driver.click(R.id.btn_register);
        assertEquals("密码不一致", AppDriver.toast());
        driver.type(R.id.edit_confirm_password, AppDriver.PASSWORD);
        driver.click(R.id.btn_register);
        driver.await(LoginActivity.class);
        // After registering, the login page holds the new phone, grouped 3-4-4 as 139 0000 0001.
        assertEquals("139 0000 0001", ((TextView) driver.view(R.id.edit_user_name)).getText().toString());

        // the same phone again, then a code sent to another phone
        driver.click(R.id.btn_register);
        // Registering the same phone again is refused as already registered.
        typeSmsCode("13900000001");
        typePasswords(AppDriver.PASSWORD, AppDriver.PASSWORD);
        driver.click(R.id.btn_register);
        driver.awaitToast("该手机号已注册");
        // Switching to 13900000002 keeps the code sent to the first phone, so the server rejects
        // the code.
        driver.type(R.id.edit_user_name, "13900000002");
        driver.click(R.id.btn_register);
        driver.awaitToast("验证码错误");

        driver.closeAll();
        driver.login("13900000001");
    }

    @Test
    public void aForgottenPasswordIsResetWithAnSmsCode() throws Exception {
        // The merchant starts with AppDriver.PASSWORD, which the reset replaces.
        driver.addMerchant("13900000003");
        toLoginPage();
        assertTrue(driver.click(R.id.btn_forgot_password) instanceof InitPwdActivity);
        typeSmsCode("13900000003");
        typePasswords("new45678", "new45678");
        driver.click(R.id.btn_reset_pwd);
        driver.await(() -> "登录密码重设成功，请用新密码登录".equals(AppDriver.dialogText()), "the reset");
        assertTrue(driver.clickDialog("确定") instanceof LoginActivity);

        driver.type(R.id.edit_user_name, "13900000003");
        driver.type(R.id.edit_password, AppDriver.PASSWORD);
        driver.click(R.id.btn_login);
        // The old password is refused after the reset.
        driver.awaitToast("用户名或密码错误");
        driver.type(R.id.edit_password, "new45678");
        driver.click(R.id.btn_login);
        // The new password gets through to the gesture screen.
        driver.await(LockPatternActivity.class);
    }

    @Test
    public void theLoginPasswordIsChangedAndTheGestureLogsInWithTheNewOne() throws Exception {
        ServerState.User user = driver.addMerchant("13900000004");
        driver.login(user.tel);
        driver.click(R.id.ll_user);
        driver.click(R.id.icon_account_security);
        assertTrue(driver.click(R.id.layout_update_password) instanceof ChangePasswordActivity);
        // A wrong current password is refused before anything changes.
        driver.type(R.id.edit_login_password, "not-my-password");
        typePasswords("new45678", "new45678");
        driver.click(R.id.btn_change_password);
        driver.awaitToast("原登录密码错误");
        driver.type(R.id.edit_login_password, AppDriver.PASSWORD);
        driver.click(R.id.btn_change_password);
        driver.await(() -> "登录密码修改成功".equals(AppDriver.dialogText()), "the change");
        assertTrue(driver.clickDialog("确定") instanceof AccountSecurityActivity);
        // The server stores a hash of phone and password, and the app keeps the same hash as its
        // last login password, which the gesture login below uses.
        String hash = ServerState.passwordHash(user.tel, "new45678");
        assertEquals(hash, user.passwordHash);
        assertEquals(hash, App.instance.getLastLoginPassword());

        driver.closeAll();
        // A relaunch after closing everything opens the gesture lock instead of the login page.
        assertTrue(driver.launch() instanceof LockPatternActivity);
        driver.draw(AppDriver.GESTURE);
        driver.await(MainActivity.class);
    }
}
