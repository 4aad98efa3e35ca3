/*
 * Wires a ViewValidator to two EditTexts and a Button, then checks both when the button is enabled
 * and what validate returns and toasts. The button is enabled once every field has text, even text
 * that breaks its rule; the rules are only applied by validate, which toasts the failing rule's
 * message. PasswordValidation is tested on its own: with a confirmation field it compares the
 * value against that field's text, and with no field it accepts any value.
 */
package com.zalraria.ui.avalidations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.Button;
import android.widget.EditText;

import com.zalraria.ui.avalidations.validation.MobileValidation;
import com.zalraria.ui.avalidations.validation.PasswordValidation;
import com.zalraria.ui.avalidations.validation.VerifyCodeValidation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The login forms: the button waits for every field, then each field's rule runs in order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewValidatorTest {

    @Test
    public void loginFormEnablesItsButtonAndChecksEachField() {
        Application app = RuntimeEnvironment.getApplication();
        EditText tel = new EditText(app);
        EditText code = new EditText(app);
        Button login = new Button(app);
        // execute attaches the validator to the fields; the button starts disabled because both
        // fields are empty.
        ViewValidator validator = new ViewValidator(app).setButton(login)
                .add(new EditTextModel(tel, new MobileValidation()))
                .add(new EditTextModel(code, new VerifyCodeValidation(4))).execute();
        assertFalse(login.isEnabled());

        // A number typed with spaces counts as filled, and the later validate calls show it also
        // passes the mobile rule.
        tel.setText("138 0013 8000");
        assertFalse(login.isEnabled());
        code.setText("123");
        // Three digits are enough to enable the button even though the code rule asks for four.
        assertTrue(login.isEnabled());
        assertFalse(validator.validate());
        assertEquals("请输入4位验证码", ShadowToast.getTextOfLatestToast());

        code.setText("1234");
        assertTrue(validator.validate());
        // Ten digits starting with 2 fail the mobile rule.
        tel.setText("2380013800");
        assertFalse(validator.validate());
        assertEquals("请输入有效的手机号码", ShadowToast.getTextOfLatestToast());
        // Emptying any field disables the button again.
        tel.setText("");
        assertFalse(login.isEnabled());
    }

    @Test
    public void passwordMustMatchItsConfirmation() {
        Application app = RuntimeEnvironment.getApplication();
        EditText confirm = new EditText(app);
        confirm.setText("abc123");
        assertTrue(new PasswordValidation(confirm).doValidate(app, "abc123"));
        // A mismatch returns false and toasts 密码不一致.
        assertFalse(new PasswordValidation(confirm).doValidate(app, "abc124"));
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        // With no confirmation field, any password passes.
        assertTrue(new PasswordValidation().doValidate(app, "anything"));
    }
}
