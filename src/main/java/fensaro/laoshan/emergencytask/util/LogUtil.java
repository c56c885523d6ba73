/*
 * Sends messages to Android's log at verbose, debug, info and error levels, all under one tag so
 * the app's lines can be filtered together.
 */
package fensaro.laoshan.emergencytask.util;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class LogUtil {
    private static final String TAG = "EmergencyTask";

    public static void v(String msg) {
        // A null message is logged as the text null rather than passed on as null.
        Log.v(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
