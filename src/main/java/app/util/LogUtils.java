/*
 * Thin wrappers over android.util.Log at info and error level. The untagged variants use the fixed
 * tag "LogUtils", and the AppUtils check is made again on each call.
 */
package app.util;

import android.util.Log;

/**
 * Output is written only while AppUtils.isDisabledFeature() returns true; otherwise every call
 * is dropped.
 */
public class LogUtils {

    public static void logInfo(String msg) {
        logInfoWithTag("LogUtils", msg);
    }

    public static void logInfoWithTag(String tag, String msg) {
        if (AppUtils.isDisabledFeature()) {
            Log.i(tag, msg);
        }
    }

    public static void logError(String msg) {
        if (AppUtils.isDisabledFeature()) {
            Log.e("LogUtils", msg);
        }
    }

    public static void logErrorWithTag(String tag, String msg) {
        if (AppUtils.isDisabledFeature()) {
            Log.e(tag, msg);
        }
    }

}
