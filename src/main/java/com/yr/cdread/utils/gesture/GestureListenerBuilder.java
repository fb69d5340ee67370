/*
 * Collects optional gesture callbacks and wraps them in a stock gesture listener. Only fling can
 * be set, and every other gesture keeps the base class's behavior.
 */
package com.yr.cdread.utils.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** Builds a GestureDetector listener from lambdas. */
public class GestureListenerBuilder {

    public interface OnFling {
        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    }

    private OnFling onFling;

    public GestureListenerBuilder onFling(OnFling onFling) {
        this.onFling = onFling;
        return this;
    }

    public GestureDetector.OnGestureListener build() {
        // Copied when the listener is built, so a later onFling call on the builder leaves it
        // unchanged. With no callback set, flings report unhandled.
        OnFling fling = onFling;
        return new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return fling != null && fling.onFling(e1, e2, velocityX, velocityY);
            }
        };
    }
}
