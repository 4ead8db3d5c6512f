/*
 * Stand-in for the host app's K12 bridge. startFeeUrl is billing: it records the order page and
 * answers unpaid (no payment result follows). doShare records.
 */
package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class K12Rely {

    /** Order pages asked for, and platform shares. */
    public static final List<Object> requests = new ArrayList<>();
    public static int dialogChecks;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** The host's version, from the system property k12.host.version. */
    public static int getVersionCode() {
        return Integer.getInteger("k12.host.version", 14100000);
    }

    public static void startFeeUrl(String url, String from, String extra) {
        requests.add(url);
    }

    public static void doShare(Activity activity, Bundle bundle) {
        requests.add(bundle);
    }

    public static Handler getHandler() {
        return handler;
    }

    public static void checkShowDialog() {
        dialogChecks++;
    }
}
