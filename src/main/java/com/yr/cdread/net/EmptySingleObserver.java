/*
 * Subscribes a Single and does nothing in any callback. The success value and any error are
 * ignored, and the Disposable is not kept.
 */
package com.yr.cdread.net;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/** Subscribes a Single whose outcome nobody needs. */
public class EmptySingleObserver implements SingleObserver<Object> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onSuccess(Object o) {
    }

    @Override
    public void onError(Throwable e) {
    }
}
