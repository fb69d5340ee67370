/*
 * Supplies empty bodies for all four DrawerLayout callbacks (slide, open, close and state change),
 * so a subclass overrides only the ones it cares about.
 */
package com.yr.corelib.listener;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public abstract class SimpleDrawerListener implements DrawerLayout.DrawerListener {

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
