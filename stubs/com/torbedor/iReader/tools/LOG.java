/* Stand-in for the host app's logger: writes to android.util.Log. */
package com.torbedor.iReader.tools;

import android.util.Log;

public class LOG {
    private static final String TAG = "k12video";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void e(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void E(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void E(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
