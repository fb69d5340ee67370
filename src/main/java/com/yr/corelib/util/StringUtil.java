package com.yr.corelib.util;

public class StringUtil {

    /** Null-safe equality of two strings. */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
