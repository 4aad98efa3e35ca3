/*
 * Formats card-number input with PayUtils.formatCardNo after the base class strips spaces and caps
 * it at 25 characters.
 */
package com.zalraria.ui.view.watcher;

import android.widget.EditText;

import com.zalraria.utils.PayUtils;

public class CardNoTextWatcher extends AbstractFormatTextWatcher {
    public CardNoTextWatcher(EditText editText) {
        super(editText);
    }

    @Override
    public String formatText(String text) {
        return PayUtils.formatCardNo(text);
    }

    @Override
    public int getMaxLength() {
        return 25;
    }
}
