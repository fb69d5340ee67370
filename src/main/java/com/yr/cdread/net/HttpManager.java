/*
 * Builds one static OkHttpClient that every API call through getClient shares. Its interceptor
 * copies each request and adds a "uid" header for a logged-in user, plus a "version" header
 * whenever AppContext exists.
 */
package com.yr.cdread.net;

import com.yr.cdread.AppContext;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.utils.AppInfoUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The app's one HTTP client; it tells the API server which user asks, and the app version (the simulated one when set). */
public class HttpManager {

    /**
     * Connecting may take up to 15 seconds and each read up to 30 seconds.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(chain -> {
                AppContext app = AppContext.getInstance();
                // AppContext may not exist yet, so the user lookup and the version header are both
                // guarded.
                UserInfo user = app != null ? app.getUserInfo() : null;
                Request.Builder request = chain.request().newBuilder();
                if (UserInfo.isLogin(user)) {
                    request.header("uid", String.valueOf(user.getuId()));
                }
                if (app != null) {
                    // An empty setting counts as unset, so the real version name of the installed
                    // package is sent instead.
                    String version = AppContext.getString("sp_key_app_version_name", "");
                    request.header("version", version.isEmpty() ? AppInfoUtils.getVersionName(app) : version);
                }
                return chain.proceed(request.build());
            })
            .build();

    public static OkHttpClient getClient() {
        return CLIENT;
    }
}
