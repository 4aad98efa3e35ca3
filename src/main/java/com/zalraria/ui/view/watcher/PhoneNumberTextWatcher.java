/*
 * Formats phone input with PayUtils.formatPhoneNumber after the base class strips spaces and caps
 * it at 11 characters.
 */
package com.zalraria.ui.view.watcher;

import android.widget.EditText;

import com.zalraria.utils.PayUtils;

public class PhoneNumberTextWatcher extends AbstractFormatTextWatcher {

    public PhoneNumberTextWatcher(EditText editText) {
        super(editText);
    }

    @Override
    public String formatText(String text) {
        return PayUtils.formatPhoneNumber(text);
    }

    @Override
    public int getMaxLength() {
        return 11;
    }
}
