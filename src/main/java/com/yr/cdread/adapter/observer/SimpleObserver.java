package com.yr.cdread.adapter.observer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** An observer for calls whose answer nobody waits for. */
public class SimpleObserver implements Observer<Object> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object o) {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
