package com.yr.cdread.net;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** An API call's observer; callers override what they handle, the rest is ignored. */
public class NetRequestCallback implements Observer<Object> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object o) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
