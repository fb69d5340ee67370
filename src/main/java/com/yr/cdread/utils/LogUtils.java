/*
 * Gates debug logging on a stored switch that is cached in a static flag. Nothing is logged until
 * refresh has read a true value.
 */
package com.yr.cdread.utils;

import android.util.Log;

import com.yr.cdread.AppContext;

public class LogUtils {

    private static boolean printLogging;

    /** Reads the logging switch again. */
    public static void refresh() {
        printLogging = AppContext.getBoolean("sp_key_is_print_logging", false);
    }

    public static void d(String tag, String message) {
        if (printLogging) {
            Log.d(tag, message);
        }
    }
}
