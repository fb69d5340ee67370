/*
 * Passes a named analytics event and its context straight to Umeng's MobclickAgent.
 */
package com.yr.corelib.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class EventUtils {

    public static void onEvent(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }
}
