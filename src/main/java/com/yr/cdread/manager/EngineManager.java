/*
 * Holds two Retrofit API interfaces, made lazily through ApiManager.create and cached. reload()
 * clears both these engines and ApiManager's Retrofit and services, so the next getter call builds
 * them on the base URL as it is set now.
 */
package com.yr.cdread.manager;

import com.google.gson.JsonObject;
import com.yr.cdread.bean.CommonConfig;
import com.yr.cdread.bean.result.CommonADResult;
import com.yr.cdread.bean.result.InitDataResult;
import com.yr.cdread.bean.result.MainRecommendsInfo;
import com.yr.corelib.bean.BaseResult;

import io.reactivex.Observable;
import retrofit2.http.GET;

/** The configuration engines; reload() makes them anew after the API URL setting changed. */
public class EngineManager {

    private static final EngineManager INSTANCE = new EngineManager();

    private ConfigEngine configEngine;
    private CommonADEngine commonADEngine;

    public static EngineManager getInstance() {
        return INSTANCE;
    }

    /**
     * The getter is synchronized, so two threads asking at once get the same single engine.
     */
    public synchronized ConfigEngine getConfigEngine() {
        if (configEngine == null) {
            configEngine = ApiManager.getInstance().create(ConfigEngine.class);
        }
        return configEngine;
    }

    public synchronized CommonADEngine getCommonADEngine() {
        if (commonADEngine == null) {
            commonADEngine = ApiManager.getInstance().create(CommonADEngine.class);
        }
        return commonADEngine;
    }

    public synchronized void reload() {
        // Clearing ApiManager as well is required: if only the engines were nulled, they would be
        // rebuilt from the old Retrofit and keep the old base URL.
        ApiManager.getInstance().reload();
        configEngine = null;
        commonADEngine = null;
    }

    /** The app's start configuration. */
    public interface ConfigEngine {

        @GET("main/recommends")
        Observable<BaseResult<MainRecommendsInfo>> getMainRecommends();

        @GET("common/config")
        Observable<BaseResult<CommonConfig>> getCommonConfig();

        @GET("init/data")
        Observable<BaseResult<InitDataResult>> getInitData();

        /** The page-parsing rule, a JSON object. */
        @GET("rule")
        Observable<BaseResult<JsonObject>> getRule();
    }

    public interface CommonADEngine {

        /**
         * This call answers a CommonADResult directly, not wrapped in a BaseResult as the
         * ConfigEngine calls are.
         */
        @GET("ad/config")
        Observable<CommonADResult> fetchConfig();
    }
}
