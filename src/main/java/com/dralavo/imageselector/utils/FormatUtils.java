package com.dralavo.imageselector.utils;

import android.content.Context;

import java.util.Locale;

public final class FormatUtils {
    private FormatUtils() {
    }

    /**
     * Bytes in the largest unit that keeps the number at 1 or more: "512B", "1.5KB", "50.0MB".
     */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = bytes;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }

    /**
     * A duration as minutes and seconds, "m:ss" ("2:01" for 121000 ms).
     */
    public static String formatDuration(long durationMs) {
        long seconds = durationMs / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatDuration(Context context, long durationMs) {
        return formatDuration(durationMs);
    }
}
