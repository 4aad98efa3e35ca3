/*
 * Checks that a phone-number input, with spaces removed, is a 1 followed by exactly ten digits,
 * and shows a short toast and returns false when it is not.
 */
package com.zalraria.ui.avalidations.validation;

import android.content.Context;
import android.widget.Toast;

import com.zalraria.ui.avalidations.ValidationExecutor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 验证输入的值是否是正确的手机号码
 *
 */
public class MobileValidation extends ValidationExecutor {
    @Override
    public boolean doValidate(Context context, String value) {
        boolean result = false;
        // Only spaces are stripped, so "1 2345 678 901" passes but tabs or dashes make the match
        // fail.
        value = value.replace(" ", "");

        Pattern pattern = Pattern.compile("^[1]\\d{10}$");
        Matcher matcher = pattern.matcher(value);
        if (!matcher.find()) {
            Toast.makeText(context, "请输入有效的手机号码", Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }
}
