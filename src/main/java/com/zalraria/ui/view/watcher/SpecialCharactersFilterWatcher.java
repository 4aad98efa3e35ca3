/*
 * Removes the characters matched by the regex below as the user types and caps the text at 50
 * characters. onTextChanged filters the whole text, moves the cursor to the end and stores the
 * resulting length in cou, and afterTextChanged then trims anything past mMaxLenth. Both methods
 * detach the watcher while writing so their own edits do not trigger them again.
 */
package com.zalraria.ui.view.watcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SpecialCharactersFilterWatcher implements TextWatcher {

    private int cou = 0;
    EditText editText;
    int selectionEnd = 0;
    int mMaxLenth = 50;

    public SpecialCharactersFilterWatcher(EditText editText){
        this.editText=editText;
    }

    /**
     * 过滤特殊字符
     * @param str
     * @return
     * @throws PatternSyntaxException
     */
    public  static String stringFilter(String str) throws PatternSyntaxException {
        // 清除掉所有特殊字符
        String regEx="[/\\:*?<>|\",.!@#$%^&;()~\u2018~\uff01\uffe5\uff08\uff09\uff1f\u300a\u300b\uff0c\u3002\uff1b]";
        // The pattern is compiled on every call, that is, once per text change.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This value is overwritten below with the filtered length, which is what afterTextChanged
        // compares against mMaxLenth.
        cou=before+count;
        editText.removeTextChangedListener(this);
        String ss=editText.getText().toString();
        String str=stringFilter(ss);
        // setText runs only when something was removed; otherwise the text is left in place and
        // only the cursor moves.
        if(!ss.equals(str)){
            editText.setText(str);
        }

        editText.setSelection(editText.length());
        cou=editText.length();
        editText.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if(cou>mMaxLenth){
            editText.removeTextChangedListener(this);
            selectionEnd = editText.getSelectionEnd();


            // With 55 characters and the cursor at the end, characters 50 to 55 are deleted and
            // the remaining 50 are written back.
            s.delete(mMaxLenth, selectionEnd);
            editText.setText(s.toString());
            editText.setSelection(editText.length());
            editText.addTextChangedListener(this);
        }


    }
}
