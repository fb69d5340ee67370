package com.yr.cdread.observer;

import com.yr.cdread.net.NetRequestCallback;

/** An observer of a BaseResult answer; callers override what they handle, the rest is ignored. */
public class BaseResultObserver extends NetRequestCallback {
}
