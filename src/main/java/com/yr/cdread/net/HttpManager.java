package com.yr.cdread.net;

import com.yr.cdread.AppContext;
import com.yr.cdread.bean.UserInfo;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The app's one HTTP client; it tells the API server which user asks. */
public class HttpManager {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(chain -> {
                AppContext app = AppContext.getInstance();
                UserInfo user = app != null ? app.getUserInfo() : null;
                Request request = chain.request();
                if (UserInfo.isLogin(user)) {
                    request = request.newBuilder().header("uid", String.valueOf(user.getuId())).build();
                }
                return chain.proceed(request);
            })
            .build();

    public static OkHttpClient getClient() {
        return CLIENT;
    }
}
