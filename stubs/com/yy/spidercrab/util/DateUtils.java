// Stand-in for the spidercrab log SDK's date format (outside code that can't be had).
package com.yy.spidercrab.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
    private DateUtils() {
    }

    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss.SSS", Locale.US).format(date);
    }
}
