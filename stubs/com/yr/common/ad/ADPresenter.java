// Stand-in for the ad SDK: no ad network can be reached here, so every showing reports "no ad".
package com.yr.common.ad;

import android.app.Activity;
import android.content.Context;

import com.yr.common.ad.facade.ADFacade;
import com.yr.common.ad.strategy.ADStrategyFactory;

import java.util.ArrayList;
import java.util.List;

public class ADPresenter {

    public interface FacadeCallback {
        void call(ADFacade facade);
    }

    public interface ErrorCallback {
        void call(ADFacade facade, Throwable e);
    }

    private final List<ADFacade> adInfoList = new ArrayList<>();
    private ADListener listener;

    public ADPresenter(Context context) {
    }

    public void setStrategy(ADStrategyFactory.Strategy strategy) {
    }

    public void addADConfigInfo(ADFacade facade) {
        adInfoList.add(facade);
    }

    public void addADConfigInfo(List<ADFacade> facades) {
        adInfoList.addAll(facades);
    }

    public List<ADFacade> getADInfoList() {
        return adInfoList;
    }

    public void setADListener(ADListener listener) {
        this.listener = listener;
    }

    public void setADListener(FacadeCallback onLoaded, ErrorCallback onError, ErrorCallback onNoAD,
                              FacadeCallback onClosed, FacadeCallback onClicked) {
        listener = new ADListener() {
            @Override
            public void onADLoaded(ADFacade facade) {
                onLoaded.call(facade);
            }

            @Override
            public void onADError(ADFacade facade, Throwable e) {
                onError.call(facade, e);
            }

            @Override
            public void onNoAD(ADFacade facade, Throwable e) {
                onNoAD.call(facade, e);
            }
        };
    }

    public void showAD(Activity activity) {
        if (listener != null) {
            listener.onNoAD(adInfoList.isEmpty() ? new ADFacade.Builder().build() : adInfoList.get(0), new Exception("no ad"));
        }
    }

    public void closeAD() {
    }

    public void clearAD() {
        adInfoList.clear();
    }
}
