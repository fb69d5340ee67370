/*
 * Collects up to three lambdas with chained setters and wraps them in a UMShareListener. build()
 * forwards each share callback (result, error, cancel) to the matching lambda with the same media
 * and error arguments.
 */
package com.yr.cdread.listener;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/** Builds a share callback from lambdas. */
public class ShareListenerBuilder {

    public interface OnShare {
        void call(SHARE_MEDIA media);
    }

    public interface OnShareError {
        void call(SHARE_MEDIA media, Throwable error);
    }

    private OnShare onResult;
    private OnShare onCancel;
    private OnShareError onError;

    public ShareListenerBuilder onResult(OnShare onResult) {
        this.onResult = onResult;
        return this;
    }

    public ShareListenerBuilder onCancel(OnShare onCancel) {
        this.onCancel = onCancel;
        return this;
    }

    public ShareListenerBuilder onError(OnShareError onError) {
        this.onError = onError;
        return this;
    }

    public UMShareListener build() {
        // The lambdas are copied into locals here, so setter calls made after build() do not
        // change a listener that was already built.
        OnShare result = onResult, cancel = onCancel;
        OnShareError error = onError;
        return new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA media) {
                result.call(media);
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable throwable) {
                error.call(media, throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA media) {
                cancel.call(media);
            }
        };
    }
}
