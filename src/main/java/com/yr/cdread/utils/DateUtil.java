/*
 * Gives midnight of the current day, in the default time zone, as epoch milliseconds.
 */
package com.yr.cdread.utils;

import java.util.Calendar;

public class DateUtil {

    /** The start of today (local time) in milliseconds. */
    public static long today() {
        // Zeroes every field below the day, so 15:42:07.123 becomes 00:00:00.000 of the same date.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
