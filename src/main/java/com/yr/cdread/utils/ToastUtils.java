package com.yr.cdread.utils;

import android.widget.Toast;

import com.yr.cdread.AppContext;

public class ToastUtils {

    public static void showToast(String text) {
        Toast.makeText(AppContext.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
