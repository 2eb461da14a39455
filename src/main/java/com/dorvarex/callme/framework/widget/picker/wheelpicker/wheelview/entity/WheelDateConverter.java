package com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.entity;

import java.util.Calendar;

/**
 * Turns a time in milliseconds into the date a date picker shows.
 */
public class WheelDateConverter {

    public static Calendar fromMillis(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }
}
