package com.yr.cdread.adapter.observer;

import com.yr.cdread.net.NetRequestCallback;

/** An observer for calls whose answer nobody waits for. */
public class SimpleObserver extends NetRequestCallback {
}
