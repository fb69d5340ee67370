/*
 * Starts the ad configuration page, the UI test page, or a web page in BrowserActivity.
 */
package com.yr.cdread.navigation;

import android.app.Activity;
import android.content.Intent;

import com.yr.cdread.activity.AdConfigActivity;
import com.yr.cdread.activity.BrowserActivity;
import com.yr.cdread.activity.KotlinTestActivity;

public class Navigator {

    public static void openAdConfig(Activity activity) {
        activity.startActivity(new Intent(activity, AdConfigActivity.class));
    }

    public static void openUiTest(Activity activity) {
        activity.startActivity(new Intent(activity, KotlinTestActivity.class));
    }

    public static void openWebPage(Activity activity, String url, boolean fullScreen) {
        // The last argument shows the title bar on every page opened this way.
        BrowserActivity.open(activity, url, fullScreen, true);
    }
}
