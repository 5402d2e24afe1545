package com.lanlazo.sdk.transfer.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times (milliseconds since the epoch) as text for the logs; 0 or less reads "-".
 */
public final class TimeFormat {
    public static String format(long time) {
        return time <= 0 ? "-" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time));
    }

    public static String toLocaleFormat(long time) {
        return time <= 0 ? "-" : DateFormat.getDateTimeInstance().format(new Date(time));
    }

    private TimeFormat() {
    }
}
