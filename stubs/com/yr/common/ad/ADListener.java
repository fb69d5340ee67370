// Stand-in for the ad SDK: the listener of an ad presenter.
package com.yr.common.ad;

import com.yr.common.ad.facade.ADFacade;

public interface ADListener {

    void onADLoaded(ADFacade facade);

    void onADError(ADFacade facade, Throwable e);

    void onNoAD(ADFacade facade, Throwable e);

    class ADAdapterListener implements ADListener {
        @Override
        public void onADLoaded(ADFacade facade) {
        }

        @Override
        public void onADError(ADFacade facade, Throwable e) {
        }

        @Override
        public void onNoAD(ADFacade facade, Throwable e) {
        }
    }
}
