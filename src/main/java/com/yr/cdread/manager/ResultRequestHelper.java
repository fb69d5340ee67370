package com.yr.cdread.manager;

import com.yr.cdread.AppContext;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.observer.BaseResultObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ResultRequestHelper {

    /**
     * Asks the server for the first start's result with the chosen sex, which the server keeps as the
     * user's; AppContext keeps a valid result and the user takes the sex.
     */
    public static void requestFirstOpen(BaseResultObserver observer) {
        UserInfo user = AppContext.getInstance().getUserInfo();
        int sex = AppContext.getInt("sp_key_sex_type", 0);
        ApiManager.getInstance().getUserService()
                .firstOpen(String.valueOf(user.getuId()), sex)
                .doOnNext(result -> {
                    if (result.checkParams()) {
                        user.setSex(sex);
                        AppContext.getInstance().setFirstOpenResult(result.getData());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
