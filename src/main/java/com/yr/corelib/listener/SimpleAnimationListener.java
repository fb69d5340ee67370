/*
 * Implements all three animation callbacks as no-ops, so a subclass overrides only the events it
 * handles.
 */
package com.yr.corelib.listener;

import android.view.animation.Animation;

public abstract class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
