package com.yr.corelib.util;

import android.view.View;

public class ViewFinder {

    /** The view with the id when it is of the given class, else empty. */
    public static <T> Optional<T> find(View root, int id, Class<T> clazz) {
        View view = root == null ? null : root.findViewById(id);
        return new Optional<>(clazz.isInstance(view) ? clazz.cast(view) : null);
    }

    public static Optional<View> findView(View root, int id) {
        return find(root, id, View.class);
    }
}
