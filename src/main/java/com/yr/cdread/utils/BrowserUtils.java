package com.yr.cdread.utils;

import android.content.Context;

import com.yr.cdread.activity.BrowserActivity;

public class BrowserUtils {

    /** Opens the address in the in-app browser. */
    public static void open(Context context, String url) {
        BrowserActivity.open(context, url, false, true);
    }
}
