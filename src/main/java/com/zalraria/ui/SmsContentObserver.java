/*
 * Fills a verification code from the SMS inbox. On each change it reads the body of the newest
 * inbox message (sorted by date descending) and puts the first standalone four-digit number into
 * the given EditText. The handler uses the main looper, so onChange runs where setText is allowed.
 * The caller registers and unregisters the observer with a content resolver.
 */
package com.zalraria.ui;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信变化监听：收件箱有新短信时，取最新一条中的4位验证码填入输入框。
 * 在主线程收到变化，需要读短信权限（没有权限时不填）。
 */
public class SmsContentObserver extends ContentObserver {

    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
    /** 前后不紧挨其他数字的4位数字 */
    private static final Pattern CODE_PATTERN = Pattern.compile("(?<![0-9])[0-9]{4}(?![0-9])");

    private Activity mActivity;
    private EditText mEditText;

    public SmsContentObserver(Activity activity, EditText editText) {
        super(new Handler(Looper.getMainLooper()));
        mActivity = activity;
        mEditText = editText;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = null;
        try {
            cursor = mActivity.getContentResolver().query(SMS_INBOX, new String[]{"body"}, null, null,
                    "date desc");
            // Only the first row, the newest message, is examined; if there is no row, nothing
            // changes.
            if (cursor != null && cursor.moveToFirst()) {
                String body = cursor.getString(cursor.getColumnIndex("body"));
                Matcher matcher = CODE_PATTERN.matcher(body == null ? "" : body);
                // For example, "code 1234, ref 567890" yields "1234", and no match is taken from
                // inside "567890". With no match, the field is left as is.
                if (matcher.find()) {
                    mEditText.setText(matcher.group());
                    // Puts the cursor after the filled code.
                    mEditText.setSelection(mEditText.getText().length());
                }
            }
        } catch (SecurityException e) {
            // Without SMS read permission the query throws; the field stays unchanged and the
            // cursor is still closed in finally.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
