package com.yr.cdread.manager;

import com.yr.cdread.AppContext;
import com.yr.cdread.observer.BaseResultObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ResultRequestHelper {

    /** Asks the server for the first start's result with the chosen sex; AppContext keeps a valid one. */
    public static void requestFirstOpen(BaseResultObserver observer) {
        ApiManager.getInstance().getUserService()
                .firstOpen(String.valueOf(AppContext.getInstance().getUserInfo().getuId()), AppContext.getInt("sp_key_sex_type", 0))
                .doOnNext(result -> {
                    if (result.checkParams()) {
                        AppContext.getInstance().setFirstOpenResult(result.getData());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
