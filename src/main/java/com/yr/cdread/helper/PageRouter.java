package com.yr.cdread.helper;

import android.content.Context;
import android.content.Intent;

import com.yr.cdread.bean.data.BookInfo;

public class PageRouter {

    public static void openReader(Context context, BookInfo bookInfo) {
        context.startActivity(new Intent().setClassName(context, "com.yr.cdread.activity.SMReaderActivity").putExtra("bookInfo", bookInfo));
    }
}
