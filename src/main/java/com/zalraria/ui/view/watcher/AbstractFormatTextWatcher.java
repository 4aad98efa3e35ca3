/*
 * Reformats an EditText after every edit: it strips the separator, caps the remaining length at
 * getMaxLength, applies the subclass's formatText, and writes the result back with the cursor at
 * the end. A key listener records a backspace press, and the next afterTextChanged then only drops
 * one trailing separator instead of reformatting. Each write-back detaches the watcher first so
 * the change does not re-enter it. Subclasses supply formatText and may override getMaxLength and
 * getFormatChar.
 */
package com.zalraria.ui.view.watcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public abstract class AbstractFormatTextWatcher implements TextWatcher {

    private EditText editText;
    private boolean isDelete;

    public AbstractFormatTextWatcher(EditText editText) {
        this.editText = editText;
        // Replaces any key listener set earlier on the field; returning false lets the key still
        // act on the text, and the flag is read in afterTextChanged.
        editText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    isDelete = true;
                }
                return false;
            }
        });

    }

    /**
     * Not a TextWatcher method, so callers invoke it directly to move the cursor to the end.
     */
    public void OnFocusChange(CharSequence s, int start, int before, int count) {
        editText.removeTextChangedListener(this);
        editText.setSelection(editText.getText().toString().length());
        editText.addTextChangedListener(this);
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
            if (isDelete) {
                // After a backspace, "1234 " becomes "1234"; only one trailing separator is
                // removed and no reformatting runs.
                if (str.endsWith(getFormatChar())) {
                    str = str.substring(0, str.length() - 1);
                    editText.removeTextChangedListener(this);
                    editText.setText(str.toString());
                    editText.setSelection(editText.getText().toString().length());
                    editText.addTextChangedListener(this);
                }
                isDelete = false;
            } else {
                if (str != null && str.length() > 0) {
                    // Separators are stripped before the length check, so "1234 5678" counts as 8
                    // characters against getMaxLength.
                    str = str.replace(getFormatChar(), "");
                    int length = str.length();
                    int max = getMaxLength();
                    if (length > max) {
                        str = str.substring(0, max);
                    }
                    str = formatText(str);
                    // Detaching around setText keeps this write from calling afterTextChanged
                    // again.
                    editText.removeTextChangedListener(this);
                    editText.setText(str);
                    editText.setSelection(str.length());
                    editText.addTextChangedListener(this);
                }
            }
        } catch (Exception ex) {

        }
    }

    //格式化
    public abstract String formatText(String text);

    /**
     * 长度控制
     *
     * @return
     */
    public int getMaxLength() {
        // Default cap of 102400 characters, which subclasses lower.
        return 100 * 1024;
    }

    /**
     * 分隔符
     *
     * @return
     */
    public String getFormatChar() {
        return " ";
    }

}
