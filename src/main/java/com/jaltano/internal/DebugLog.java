package com.jaltano.internal;

import android.util.Log;

import app.res.DebugBridge;

/**
 * Log lines of the network layer. Debug lines are written only when the debug build's OkHttp
 * logging is on.
 */
public class DebugLog {
    public static void debug(String tag, String message) {
        if (DebugBridge.isOkLogEnabled()) Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
