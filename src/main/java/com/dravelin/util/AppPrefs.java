/*
 * Reads and writes Long values in one private shared-preferences file named by PREFS_NAME,
 * fetching the preferences from the given Context on each call.
 */
package com.dravelin.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

    private static final String PREFS_NAME = "dravelin_prefs";

    /**
     * Values kept in the app's shared preferences.
     */
    public static class SharedPrefs {

        public static Long get(Context context, String key, Long defaultValue) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            return prefs.getLong(key, defaultValue);
        }

        public static void put(Context context, String key, Long value) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // apply saves to disk in the background, so put returns before the write finishes,
            // though a later get in the same process already sees the value.
            prefs.edit().putLong(key, value).apply();
        }
    }
}
