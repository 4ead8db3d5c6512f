/* Stand-in for the host app's date helper. */
package com.torbedor.iReader.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DATE {
    /** The time of day of the millisecond time, as HH:mm:ss in the default time zone. */
    public static String getDateHMS(long millis) {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
