package com.garrador.image;

import android.util.Log;

import com.garrador.config.GarraDorConfig;

public class Logger2 {

    /**
     * Logs msg under tag; in debug mode it also goes to the SDK's log file (LogUtil).
     */
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
        if (GarraDorConfig.isDebugMode()) {
            LogUtil.log(tag + ": " + msg);
        }
    }
}
