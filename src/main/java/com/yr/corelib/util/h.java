package com.yr.corelib.util;

import java.util.Collection;

public class h {

    /** A collection is usable when it is non-null and holds at least one element. */
    public static boolean c(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
