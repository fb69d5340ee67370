/*
 * getSystemBrightness reads the global system setting, while setBrightness only overrides the
 * given activity's window and leaves the system setting as it is.
 */
package com.yr.readerlibrary.util;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/** Screen brightness on the system's 0-255 scale. */
public class BrightnessUtil {

    public static int getSystemBrightness(Activity activity) {
        // Falls back to 128, the middle of the scale, when the setting is missing.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
    }

    /** Sets the activity window's brightness. */
    public static void setBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Clamps to 1-255 and then scales to the window's 0-1 fraction; for example, 128 gives
        // about 0.502, and 0 is raised to 1, about 0.004, so the value is never zero.
        params.screenBrightness = Math.max(1f, Math.min(255f, brightness)) / 255f;
        activity.getWindow().setAttributes(params);
    }
}
