/* Stand-in for the host app's storage helper. */
package com.torbedor.iReader.tools;

import android.os.Environment;

public class SDCARD {
    public static String getStorageDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }
}
