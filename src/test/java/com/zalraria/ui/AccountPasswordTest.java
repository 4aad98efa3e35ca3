package com.zalraria.ui;

import static com.zalraria.Steps.await;
import static com.zalraria.Steps.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.zalraria.oemtwo.R;
import com.zalraria.ui.dialog.CustomDialog;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.PosServer;
import stub.server.ServerFixture;
import stub.server.ServerState;

/** Registering, resetting a forgotten login password and changing it. */
@RunWith(RobolectricTestRunner.class)
public class AccountPasswordTest {

    private PosServer server;

    @Before
    public void startServer() throws Exception {
        server = ServerFixture.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Asks for an SMS code for the phone typed in, and types the one the server sent. */
    private void typeSmsCode(Activity screen, String tel) throws Exception {
        type(screen, R.id.edit_user_name, tel);
        TextView button = screen.findViewById(R.id.btn_get_captcha);
        click(button);
        await(() -> button.getText().toString().matches("\\d+"));
        type(screen, R.id.edit_captcha, new String(Files.readAllBytes(new File(server.state().outbox(), "sms-" + tel + ".txt").toPath())));
    }

    private static void typePasswords(Activity screen, String password, String confirm) {
        type(screen, R.id.edit_password, password);
        type(screen, R.id.edit_confirm_password, confirm);
    }

    @Test
    public void registeringANewUser() throws Exception {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        typeSmsCode(register, "13900000001");
        typePasswords(register, "pass1234", "pass123");
        click(register.findViewById(R.id.btn_register));
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        type(register, R.id.edit_confirm_password, "pass1234");
        click(register.findViewById(R.id.btn_register));
        await(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals("13900000001", shadowOf(register).getResultIntent().getStringExtra("REG_USER"));
        assertEquals(ServerState.passwordHash("13900000001", "pass1234"), server.state().user("13900000001").passwordHash);

        // the same phone again, and a wrong code
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        typeSmsCode(register, "13900000001");
        typePasswords(register, "pass1234", "pass1234");
        click(register.findViewById(R.id.btn_register));
        await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.edit_user_name, "13900000002");
        click(register.findViewById(R.id.btn_register));
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void resettingAForgottenPassword() throws Exception {
        server.state().addUser("13900000003", "old12345");
        Activity reset = Robolectric.buildActivity(InitPwdActivity.class).setup().get();
        typeSmsCode(reset, "13900000003");
        typePasswords(reset, "new12345", "new12345");
        click(reset.findViewById(R.id.btn_reset_pwd));
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        assertEquals("登录密码重设成功，请用新密码登录",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        assertEquals(ServerState.passwordHash("13900000003", "new12345"), server.state().user("13900000003").passwordHash);
    }
}
