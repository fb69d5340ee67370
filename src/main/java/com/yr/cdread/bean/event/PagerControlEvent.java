/*
 * Holds a single int action, filled in through its setter.
 */
package com.yr.cdread.bean.event;

public class PagerControlEvent {
    private int action;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
