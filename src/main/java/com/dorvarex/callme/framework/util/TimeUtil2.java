/*
 * Static helpers that turn timestamps and second counts into display strings and compute
 * millisecond bounds of the current day in the default time zone.
 */
package com.dorvarex.callme.framework.util;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil2 {

    public static String formatTime(long timestamp) {
        Date date = new Date(timestamp);
        // Uses a 24-hour clock in the default time zone, e.g. "14:05:09".
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        return dateFormat.format(date);
    }

    /**
     * Splits the seconds into zero-padded fields. For example, 3725 gives 1 hour with 125 seconds
     * left, then 2 minutes and 5 seconds, so "01:02:05". More than 99 hours prints in full, e.g.
     * "100:00:00".
     */
    public static String formatHourMinSec(long seconds) {
        long hours = seconds / 3600;
        seconds %= 3600;

        long minutes = seconds / 60;
        seconds %= 60;

        StringBuilder sb = new StringBuilder();
        sb.append(format(hours, 2)).append(":")
                .append(format(minutes, 2)).append(":")
                .append(format(seconds, 2));
        return sb.toString();
    }

    /**
     * 获取标准下时间（支持1小时）
     */
    public static String formatDuration(long seconds) {
        // Exactly 3600 stays in minute form as "60:00", while 3601 gives "01:00:01".
        if (seconds > 3600) {
            //超过1小时，返回 01:30:32
            return formatHourMinSec(seconds);
        }
        // For example, 95 seconds gives "01:35".
        long minutes = seconds / 60;
        seconds %= 60;
        StringBuilder sb = new StringBuilder();
        sb.append(format(minutes, 2)).append(":").append(format(seconds, 2));
        return sb.toString();
    }

    /**
     * Builds a pattern such as "%02d". A negative number keeps its sign within the width, so -5
     * gives "-5".
     */
    private static String format(long number, int width) {
        String unit = "%0" + width + "d";
        return String.format(unit, number);
    }

    public static String formatDate(long timestamp) {
        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(date);
    }

    public static long endOfTodayMillis() {
        long currTime = startOfTodayMillis();
        // Adds a fixed 86 400 000 ms to today's start and subtracts 1, giving 23:59:59.999 on a
        // day of normal length.
        return currTime + DateUtils.DAY_IN_MILLIS - 1;
    }

    public static long startOfTodayMillis() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int milliSecond = calendar.get(Calendar.MILLISECOND);
        // Subtracts the time already elapsed today from now. At 10:30:15.250 it removes 250 ms
        // plus 37 815 000 ms to reach 00:00:00.000. The int product peaks at 86 399 000, which
        // fits.
        long currTime = calendar.getTimeInMillis() - milliSecond
                - (hour * 60 * 60 + minute * 60 + second) * 1000;
        return currTime;
    }

    /**
     * month is 1-based, so 12 becomes Calendar's 11 (December), and the result is local midnight.
     * The default lenient Calendar rolls out-of-range values over, e.g. month 13 becomes January
     * of the next year.
     */
    public static long dateToMillis(int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
