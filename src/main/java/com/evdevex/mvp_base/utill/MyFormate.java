package com.evdevex.mvp_base.utill;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyFormate {

    /**
     * Formats as yyyy-MM-dd; a null date gives "".
     */
    public static String date2String(Date date) {
        if (date == null) {
            return "";
        }
        // Locale.US keeps the digits ASCII; a formatter is made per call because SimpleDateFormat
        // is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /**
     * The current time as yyyy-MM-dd HH:mm:ss.
     */
    public static String getStringNowDate() {
        // Uses the device time zone and a 24-hour clock, e.g. "2020-01-31 14:05:00".
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
