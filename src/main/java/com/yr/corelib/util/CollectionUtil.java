package com.yr.corelib.util;

import java.util.Collection;

public class CollectionUtil {

    /** A collection is usable when it is non-null and holds at least one element. */
    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
