package com.yr.corelib.util;

public class k {

    /** Null-safe equality of two strings. */
    public static boolean a(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
