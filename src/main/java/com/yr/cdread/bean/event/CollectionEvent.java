package com.yr.cdread.bean.event;

import android.os.Bundle;

/** A change of the local shelf: 288 add, 289 remove, 290 update, 291 reload; the books are under "set". */
public class CollectionEvent {
    private final int action;
    private final Bundle bundle;

    public CollectionEvent(int action, Bundle bundle) {
        this.action = action;
        this.bundle = bundle;
    }

    public int getAction() {
        return action;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
