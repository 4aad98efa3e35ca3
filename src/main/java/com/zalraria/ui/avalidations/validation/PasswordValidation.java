/*
 * Compares a password with the text of a confirmation view and fails with a mismatch toast when
 * they differ. The check passes whenever no confirmation view was given or the view is not a
 * TextView.
 */
package com.zalraria.ui.avalidations.validation;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalraria.ui.avalidations.ValidationExecutor;

/**
 * 验证两次输入的密码是否一致
 *
 */
public class PasswordValidation extends ValidationExecutor {

    /**
     * Set only by the one-argument constructor; the no-argument constructor leaves it null, which
     * makes every check pass.
     */
    View confirmView;

    public PasswordValidation() {
        super();
    }

    public PasswordValidation(View confirmView) {
        super();
        this.confirmView = confirmView;
    }

    @Override
    public boolean doValidate(Context context, String value) {
        boolean result = true;
        if (confirmView != null) {
            if (confirmView instanceof TextView) { //需要继续判断是否相等了
                String confirmValue = ((TextView) confirmView).getText().toString();
                // Calling equals on the confirmation text means a null value gives a mismatch
                // instead of throwing.
                if (!confirmValue.equals(value)) {
                    result = false;
                    Toast.makeText(context, "密码不一致", Toast.LENGTH_SHORT).show();
                }
            }
        }
        return result;

    }
}
