package com.yr.cdread.helper;

import android.app.Activity;
import android.content.Context;

import com.yr.cdread.activity.BookScreenActivity;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.event.EditModeEvent;

import org.greenrobot.eventbus.EventBus;

/** The shelf's ways to the book screens, and into its book manager (the shelf's edit mode). */
public class GuideDialogHelper {

    public static void openBookDetail(Activity activity, BookInfo bookInfo) {
        BookScreenActivity.open(activity, BookScreenActivity.MODE_DETAIL, bookInfo);
    }

    public static void openSearch(Context context) {
        BookScreenActivity.open(context, BookScreenActivity.MODE_SEARCH, null);
    }

    public static void openReadHistory(Activity activity) {
        BookScreenActivity.open(activity, BookScreenActivity.MODE_HISTORY, null);
    }

    /** Posts EditModeEvent 289, which the shelf page takes as "enter edit mode". */
    public static void openBookManager(Activity activity) {
        EditModeEvent event = new EditModeEvent();
        event.setAction(289);
        EventBus.getDefault().post(event);
    }
}
