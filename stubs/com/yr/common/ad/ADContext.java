// Stand-in for the ad SDK: its context keeps the SDK's own preferences.
package com.yr.common.ad;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class ADContext {

    private static ADContext instance;
    private final SharedPreferences adPreferences;

    private ADContext(Context context) {
        adPreferences = context.getSharedPreferences("ad_sdk", Context.MODE_PRIVATE);
    }

    public static void init(Application application) {
        instance = new ADContext(application);
    }

    public static ADContext getInstance() {
        return instance;
    }

    public SharedPreferences getAdPreferences() {
        return adPreferences;
    }
}
