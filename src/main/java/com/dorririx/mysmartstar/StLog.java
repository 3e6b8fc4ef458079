package com.dorririx.mysmartstar;

import android.util.Log;

/**
 * Logging wrapper that forwards to android.util.Log.
 */
public class StLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
