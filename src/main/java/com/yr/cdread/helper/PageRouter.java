package com.yr.cdread.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yr.cdread.activity.BrowserActivity;
import com.yr.cdread.activity.GuideActivity;
import com.yr.cdread.activity.SMReaderActivity;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.manager.Navigator;

public class PageRouter {

    public static void openReader(Context context, BookInfo bookInfo) {
        SMReaderActivity.start(bookInfo, context);
    }

    /** Opens the address in the in-app browser; the title, share and browser-type arguments are not used by it. */
    public static void openBrowser(Activity activity, String url, String title, boolean fullScreen, boolean showTitle, boolean share, boolean inApp) {
        BrowserActivity.open(activity, url, fullScreen, showTitle);
    }

    /** The VIP page, for the given source. */
    public static void openVip(Activity activity, String source) {
        Navigator.openVip(activity, source);
    }

    /** The first start's guide books. */
    public static void openGuide(Context context) {
        context.startActivity(new Intent(context, GuideActivity.class));
    }
}
