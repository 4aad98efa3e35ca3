/*
 * Limits an amount field to 11 characters, with spaces stripped by the base class, and to at most
 * two decimal places.
 */
package com.zalraria.ui.view.watcher;

import android.widget.EditText;

public class AmountTextWatcher extends AbstractFormatTextWatcher {
    public AmountTextWatcher(EditText editText) {
        super(editText);
    }

    @Override
    public String formatText(String text) {

        String result = text;
        int pos = result.indexOf(".");
        int total = result.length();

        if (pos == 0) {
            // A leading "." drops the last character, so "." becomes "".
            result = result.substring(0, result.length() - 1);
        } else if (pos > 0) {
            // "12.345" has its dot at 2 and length 6, so it is cut to "12.34"; a second dot, as in
            // "1.2.", is then removed to give "1.2".
            if (total >= pos + 3) {
                result = result.substring(0, pos + 3);
            }
            if (result.split("\\.", -1).length > 2) {
                result = result.substring(0, result.length() - 1);
            }
        }

        return result;
    }

    @Override
    public int getMaxLength() {
        return 11;
    }
}
