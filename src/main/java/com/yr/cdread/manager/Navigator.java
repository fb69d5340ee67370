package com.yr.cdread.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yr.cdread.bean.data.BookInfo;

import billing.BillingActivity;

/** The billing pages, each started for a result that the reader handles by its request code. */
public class Navigator {

    public static void openVip(Context context, String bookName) {
        open(context, 4369);
    }

    public static void openRecharge(Activity activity) {
        open(activity, 17185);
    }

    public static void openBuyBook(Context context, BookInfo bookInfo, boolean fromReader) {
        open(context, 8738);
    }

    private static void open(Context context, int requestCode) {
        ((Activity) context).startActivityForResult(new Intent(context, BillingActivity.class), requestCode);
    }
}
