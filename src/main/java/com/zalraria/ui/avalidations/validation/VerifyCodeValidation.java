/*
 * Accepts a verification code only when its length equals the configured length, which is four
 * unless another is given, and otherwise shows a toast naming that length.
 */
package com.zalraria.ui.avalidations.validation;

import android.content.Context;
import android.widget.Toast;

import com.zalraria.ui.avalidations.ValidationExecutor;

/**
 * 验证输入的验证码正确与否
 *
 */
public class VerifyCodeValidation extends ValidationExecutor {

    int length = 4; //默认四位验证码

    public VerifyCodeValidation() {
        super();
    }

    public VerifyCodeValidation(int lengthValue) {
        super();
        length = lengthValue;
    }

    @Override
    public boolean doValidate(Context context, String value) {
        boolean result = false;
        // Only the length is checked, not the characters, so "abcd" passes with the default of 4.
        if (value.length() != length) {
            Toast.makeText(context, "请输入" + length + "位验证码", Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }
}
