package com.jh.utils;

import android.util.Log;

public class DAULogger {
    private static final String TAG = "DAU-Log";

    public static void LogD(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * Detail that matters only while debugging, at the debug level.
     */
    public static void LogDByDebug(String msg) {
        Log.d(TAG, msg);
    }
}
