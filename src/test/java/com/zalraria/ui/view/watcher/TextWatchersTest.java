/*
 * Each test attaches a watcher to a real EditText, changes the text with setText and reads back
 * what the watcher left, so every assertion sees the rewrite after a single change.
 */
package com.zalraria.ui.view.watcher;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The watchers rewrite what the user types into an amount with two decimals or a card's expiry year. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextWatchersTest {

    @Test
    public void amountKeepsTwoDecimalsAndElevenCharacters() {
        EditText amount = new EditText(RuntimeEnvironment.getApplication());
        amount.addTextChangedListener(new AmountTextWatcher(amount));
        // Three decimals are cut to two, and the cursor is put at the end of the shortened text,
        // position 5.
        amount.setText("12.345");
        assertEquals("12.34", amount.getText().toString());
        assertEquals(5, amount.getSelectionEnd());
        // Fifteen digits are cut to their first eleven.
        amount.setText("123456789012345");
        assertEquals("12345678901", amount.getText().toString());
        // A lone decimal point is cleared, leaving the field empty.
        amount.setText(".");
        assertEquals("", amount.getText().toString());
    }

    @Test
    public void expiryYearNeverDropsBelowItsCentury() {
        EditText year = new EditText(RuntimeEnvironment.getApplication());
        year.addTextChangedListener(new ExpireYearTextWatcher(year));
        // A single "2" is padded to "20", while a full year such as "2031" passes through
        // unchanged.
        year.setText("2");
        assertEquals("20", year.getText().toString());
        year.setText("2031");
        assertEquals("2031", year.getText().toString());
    }
}
