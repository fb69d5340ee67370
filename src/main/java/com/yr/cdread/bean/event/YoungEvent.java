/*
 * Immutable event carrying one flag, fixed at construction and read through isOpenYoung.
 */
package com.yr.cdread.bean.event;

public class YoungEvent {
    private final boolean openYoung;

    public YoungEvent(boolean openYoung) {
        this.openYoung = openYoung;
    }

    public boolean isOpenYoung() {
        return openYoung;
    }
}
