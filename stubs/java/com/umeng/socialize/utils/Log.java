/* Stand-in for the Umeng share SDK's Log: writes to Android's log. */
package com.umeng.socialize.utils;

public class Log {

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
