package com.yr.cdread.helper;

import android.content.Context;

import com.yr.cdread.activity.SMReaderActivity;
import com.yr.cdread.bean.data.BookInfo;

public class PageRouter {

    public static void openReader(Context context, BookInfo bookInfo) {
        SMReaderActivity.start(bookInfo, context);
    }
}
