/*
 * Logs a merchant in with an SMS code. The code is requested on the code-login page and read from
 * the server's outbox file. It is first typed wrong and then right, after which the main screen
 * opens and the app stores the phone and that the login used SMS.
 */
package com.zalraria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zalraria.App;
import com.zalraria.AppDriver;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.module.main.MainActivity;
import com.zalraria.utils.AuthoSharePreference;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SMS-code login from the login page: the code the server "sent" is read from its outbox. */
@RunWith(RobolectricTestRunner.class)
public class LoginCodeActivityTest {

    private static final String TEL = "13800001234";
    private AppDriver driver;

    @Before
    public void startServer() throws Exception {
        driver = new AppDriver();
        // The merchant exists on the server before each test.
        driver.addMerchant(TEL);
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    @Test
    public void theCodeFromTheOutboxLogsIn() throws Exception {
        driver.launch();
        driver.passIntroduction();
        driver.click(R.id.btn_login_code);
        driver.await(LoginCodeActivity.class);
        File sms = new File(driver.state.outbox(), "sms-" + TEL + ".txt");
        // Deleting any earlier file lets the wait below see only the code this request sends.
        sms.delete();
        driver.type(R.id.edit_user_name, TEL);
        driver.click(R.id.btn_get_captcha);
        driver.await(sms::exists, "the SMS");
        TextView resend = driver.view(R.id.btn_get_captcha);
        // While counting down, the button is disabled, so no second code can be requested.
        driver.await(() -> !resend.isEnabled() && resend.getText().toString().matches("\\d+"), "the countdown");
        String code = new String(Files.readAllBytes(sms.toPath()));

        // Always a wrong code: 1111 if the real one is 0000, otherwise 0000.
        driver.type(R.id.edit_captcha, code.equals("0000") ? "1111" : "0000");
        driver.click(R.id.btn_login);
        driver.awaitToast("验证码错误");
        driver.type(R.id.edit_captcha, code);
        driver.click(R.id.btn_login);
        driver.await(MainActivity.class);
        assertEquals(TEL, App.instance.getUserInfo().getTel());
        // The app records that this login used SMS and stores the phone.
        assertTrue(AuthoSharePreference.getisSms(App.instance));
        assertEquals(TEL, AuthoSharePreference.getTel(App.instance));
    }
}
