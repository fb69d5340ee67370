// Stand-in for the display helpers of an outside utility library: screen width and the activity's density.
package com.coder.mario.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Keeps the activity on the system's density, so a changed display size doesn't shift its
     * layout; this stand-in doesn't use the design size.
     */
    public static void adaptDensity(Activity activity, float designSize) {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        metrics.density = system.density;
        metrics.densityDpi = system.densityDpi;
        metrics.scaledDensity = system.scaledDensity;
    }
}
