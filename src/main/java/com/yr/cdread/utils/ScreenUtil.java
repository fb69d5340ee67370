/*
 * Passes the screen width query through to a display helper library.
 */
package com.yr.cdread.utils;

import android.app.Activity;

import com.coder.mario.android.utils.DisplayUtils;

public class ScreenUtil {

    public static int getScreenWidth(Activity activity) {
        return DisplayUtils.getScreenWidth(activity);
    }
}
