/*
 * Keeps at least two characters in an expiry-year field. Whenever the text becomes shorter than
 * that, it resets to "20" with the cursor at the end, detaching itself during the write to avoid
 * re-entry.
 */
package com.zalraria.ui.view.watcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class ExpireYearTextWatcher implements TextWatcher {
    private EditText edTxt;

    public ExpireYearTextWatcher(EditText edTxt) {
        this.edTxt = edTxt;
    }

    public void OnFocusChange(CharSequence s, int start, int before, int count) {
        edTxt.removeTextChangedListener(this);
        edTxt.setSelection(edTxt.getText().toString().length());
        edTxt.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            String str = s.toString();
            // Deleting "202" down to "20" is allowed, but deleting further to "2" puts "20" back.
            if (str.length() < 2) {
                edTxt.removeTextChangedListener(this);
                edTxt.setText("20");
                edTxt.setSelection(edTxt.getText().toString().length());
                edTxt.addTextChangedListener(this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
