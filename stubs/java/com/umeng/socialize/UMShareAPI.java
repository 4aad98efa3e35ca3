/*
 * Stand-in for the Umeng share SDK's UMShareAPI. The app only fetches the instance at start-up;
 * sharing itself reaches WeChat and Umeng's servers, which can't be had.
 */
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    /** The one instance, made on first use. */
    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }
}
