/*
 * Sets up the process when it starts: the preference file, the ad and utility libraries, the local
 * database session and an activity tracker, then six start requests counted as five loads. Each
 * load subscribes on the io threads and answers on the main thread. There its result goes into a
 * field that screens read through the getters, and a rejected answer or an error still counts the
 * load as settled. whenStarted lets a screen wait until every load has settled. The static helpers
 * and the nested Accessor read and write one private preference file, which exists only after
 * onCreate has run.
 */
package com.yr.cdread;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.yr.cdread.bean.CommonADConfig;
import com.yr.cdread.bean.CommonConfig;
import com.yr.cdread.bean.ConfigInfo;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.data.RushedInfo;
import com.yr.cdread.bean.result.FirstOpenResult;
import com.yr.cdread.bean.result.InitDataResult;
import com.yr.cdread.dao.DaoMaster;
import com.yr.cdread.dao.DaoSession;
import com.yr.cdread.manager.ApiManager;
import com.yr.cdread.manager.EngineManager;
import com.yr.cdread.utils.DeviceUtils;
import com.yr.cdread.utils.LogUtils;
import com.yr.cdread.utils.ToastUtils;
import com.yr.corelib.bean.BaseResult;
import com.yr.common.ad.ADContext;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/** The application: one preference store, the shared state of the screens, and the start load. */
public class AppContext extends Application {

    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static AppContext instance;
    /**
     * Static so the static helpers can reach it without an instance; it stays null until onCreate,
     * and a helper called earlier throws NullPointerException.
     */
    private static SharedPreferences preferences;

    /** The preference store and the instance, for Kotlin callers. */
    public static final Accessor accessor = new Accessor();

    private final Gson gson = new Gson();
    /**
     * A cached pool: it creates threads on demand and reuses idle ones. getExecutor hands out this
     * one pool.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so whenStarted's posted callbacks run on the main thread whatever
     * thread calls it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * These three collections are handed out live by their getters, so a change made by one screen
     * is seen by every other.
     */
    private final List<BookInfo> shelfBookList = new ArrayList<>();
    private final Map<String, RushedInfo> rushedInfoMap = new HashMap<>();
    private final Map<String, Object> boughtBookMap = new HashMap<>();
    /**
     * Callbacks that whenStarted queued while loads were still open; onStartLoadDone runs them and
     * then empties the list.
     */
    private final List<Runnable> startListeners = new ArrayList<>();
    /**
     * Start loads not yet settled: loadStart sets it to 5, and each load lowers it once, on
     * success or on failure.
     */
    private int pendingStartLoads;
    private DaoSession daoSession;
    private UserInfo userInfo;
    private CommonConfig commonConfig;
    private CommonADConfig adConfig;
    private ConfigInfo configInfo;
    private InitDataResult initDataResult;
    private FirstOpenResult firstOpenResult;
    private Object rule;
    /**
     * updateMessages replaces this list rather than filling it, so a list got earlier from
     * getMessages keeps the old entries.
     */
    private List<String> messages = new ArrayList<>();
    /**
     * The activity last created or resumed, or null once that activity is destroyed.
     */
    private Activity currentActivity;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: loadStart and every static preference helper depend on instance and
        // preferences being set.
        instance = this;
        preferences = getSharedPreferences("cdread", Context.MODE_PRIVATE);
        LogUtils.refresh();
        ADContext.init(this);
        Utils.init(this);
        // Opens or creates cdread.db once, as a writable database; every getDaoSession caller
        // shares this one session.
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, "cdread.db").getWritableDb()).newSession();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Set already on creation, so during a new activity's own onCreate
                // getCurrentActivity returns that activity.
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed activity is the current one, so destroying a
                // background activity keeps the foreground reference.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
        // Runs last, so instance, preferences and the database session are ready before any load
        // callback can use them.
        loadStart();
    }

    public static void putInt(String key, int value) {
        // apply writes to disk in the background, but a get right after already sees the new
        // value.
        preferences.edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return preferences.getLong(key, def);
    }

    public static void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public static String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static boolean contains(String key) {
        return preferences.contains(key);
    }

    /** The API's base URL: the release or the test setting, as the developer switch chose. */
    public String getBaseUrl() {
        // getString(int) here is Context's resource lookup, not the static preference getString;
        // with the switch unset (default false) the test URL is used.
        return getString(getBoolean("sp_key_open_release_url", false) ? R.string.api_release_url : R.string.api_test_url);
    }

    public Gson getGson() {
        return gson;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public CommonConfig getCommonConfig() {
        return commonConfig;
    }

    public CommonADConfig getADConfig() {
        return adConfig;
    }

    public void setADConfig(CommonADConfig adConfig) {
        this.adConfig = adConfig;
    }

    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    public InitDataResult getInitDataResult() {
        return initDataResult;
    }

    public FirstOpenResult getFirstOpenResult() {
        return firstOpenResult;
    }

    public void setFirstOpenResult(FirstOpenResult firstOpenResult) {
        this.firstOpenResult = firstOpenResult;
    }

    public Object getRule() {
        return rule;
    }

    public List<BookInfo> getShelfBookList() {
        return shelfBookList;
    }

    public Map<String, RushedInfo> getRushedInfoMap() {
        return rushedInfoMap;
    }

    public Map<String, Object> getBoughtBookMap() {
        return boughtBookMap;
    }

    public boolean isAutoBuy() {
        return getBoolean("sp_key_auto_buy", false);
    }

    public void setAutoBuy(boolean autoBuy) {
        putBoolean("sp_key_auto_buy", autoBuy);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /** Runs the callback on the main thread once the start load has answered or failed. */
    public void whenStarted(Runnable callback) {
        // With no load open, even before loadStart has set the count, the callback is posted, not
        // run inline, so it never runs before whenStarted returns.
        if (pendingStartLoads == 0) {
            mainHandler.post(callback);
        } else {
            startListeners.add(callback);
        }
    }

    private void onStartLoadDone() {
        // Pre-decrement: the fifth settle takes the count from 1 to 0 and runs the queued
        // callbacks in order on the main thread. A callback that calls whenStarted then finds 0
        // and posts, so nothing is added to the list while it is iterated.
        if (--pendingStartLoads == 0) {
            for (Runnable listener : startListeners) {
                listener.run();
            }
            startListeners.clear();
        }
    }

    /** Loads the device user, then its reading config; the other start configuration in parallel. */
    private void loadStart() {
        // The user-then-config chain counts as one load: config's success or a failure at either
        // step lowers it. The other four each lower it once. Example: the user request fails,
        // failed runs, the count goes 5→4, and config is never asked for.
        pendingStartLoads = 5;
        Consumer<Throwable> failed = e -> onStartLoadDone();
        // The config request needs the user's uid, so it starts only inside the user callback.
        load(ApiManager.getInstance().getUserService().getUserInfo(DeviceUtils.getDeviceId(this)), result -> {
            setUserInfo(result);
            load(ApiManager.getInstance().getUserService().getConfig(userInfo.getuId()), config -> {
                configInfo = config.getData();
                // The audit switch is stored only when the config carries switch info; otherwise
                // the preference keeps its earlier value.
                if (configInfo != null && configInfo.getSwitchInfo() != null) {
                    putString("cdread_audit_switch_key", configInfo.getSwitchInfo().getAuditSwitch());
                }
                onStartLoadDone();
            }, failed);
        }, failed);
        load(EngineManager.getInstance().getConfigEngine().getCommonConfig(), result -> {
            commonConfig = result.getData();
            onStartLoadDone();
        }, failed);
        load(EngineManager.getInstance().getCommonADEngine().fetchConfig(), result -> {
            adConfig = result.getData();
            onStartLoadDone();
        }, failed);
        load(EngineManager.getInstance().getConfigEngine().getInitData(), result -> {
            initDataResult = result.getData();
            onStartLoadDone();
        }, failed);
        load(EngineManager.getInstance().getConfigEngine().getRule(), result -> {
            rule = result.getData();
            onStartLoadDone();
        }, failed);
    }

    /** Subscribes on the io threads and answers on the main thread; an answer that fails checkParams is an error. */
    private <T extends BaseResult<?>> void load(Observable<T> observable, Consumer<T> onResult, Consumer<Throwable> onError) {
        // checkParams decides whether an answer is good. A rejected answer becomes an
        // IllegalStateException with the server message, so onError handles both transport errors
        // and rejected answers.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            if (result.checkParams()) {
                onResult.accept(result);
            } else {
                onError.accept(new IllegalStateException(result.getMsg()));
            }
        }, onError);
    }

    private void setUserInfo(BaseResult<UserInfo> result) {
        userInfo = result.getData();
        // Posts on the default EventBus every time, at start and on each refresh, so subscribers
        // learn of each newly loaded user.
        EventBus.getDefault().post(userInfo);
    }

    /** Loads the device user again and posts it; showError toasts a failure. */
    public void refreshUserInfo(Context context, boolean showError, int source) {
        // On failure userInfo keeps its old value. A rejected answer's toast shows the server
        // message, carried as the exception message by load.
        load(ApiManager.getInstance().getUserService().getUserInfo(DeviceUtils.getDeviceId(this)), this::setUserInfo,
                e -> {
                    if (showError) {
                        ToastUtils.showToast(e.getMessage());
                    }
                });
    }

    /** Fetches the user's messages. */
    public void updateMessages() {
        // Asks only for a logged-in user, as UserInfo.isLogin decides; errors are ignored and the
        // old messages stay.
        if (UserInfo.isLogin(userInfo)) {
            load(ApiManager.getInstance().getUserService().getMessages(String.valueOf(userInfo.getuId())),
                    result -> messages = result.getData(), e -> {
                    });
        }
    }

    public List<String> getMessages() {
        return messages;
    }

    /** Kotlin's way in: `AppContext.accessor.get(key, def)` and the typed getters and setters. */
    public static class Accessor {

        public AppContext getInstance() {
            return instance;
        }

        /**
         * The default's type picks the read. A Boolean default reads a boolean; any other default
         * is cast to String. A default such as Integer 5 therefore throws ClassCastException,
         * while a null default reads a string.
         */
        @SuppressWarnings("unchecked")
        public <T> T get(String key, T def) {
            if (def instanceof Boolean) {
                return (T) (Boolean) getBoolean(key, (Boolean) def);
            }
            return (T) getString(key, (String) def);
        }

        public void put(String key, Object value) {
            // Same rule as get: a Boolean is stored as a boolean, and any other value is cast to
            // String, so a value of another type throws ClassCastException.
            if (value instanceof Boolean) {
                putBoolean(key, (Boolean) value);
            } else {
                putString(key, (String) value);
            }
        }

        public boolean getBoolean(String key, boolean def) {
            return AppContext.getBoolean(key, def);
        }

        public void putBoolean(String key, boolean value) {
            AppContext.putBoolean(key, value);
        }

        public long getLong(String key, long def) {
            return AppContext.getLong(key, def);
        }

        public void putLong(String key, long value) {
            AppContext.putLong(key, value);
        }

        public String getString(String key, String def) {
            return AppContext.getString(key, def);
        }

        public void putString(String key, String value) {
            AppContext.putString(key, value);
        }
    }
}
