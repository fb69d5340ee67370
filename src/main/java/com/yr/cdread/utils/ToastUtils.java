/*
 * Shows a short toast, using the application instance as context.
 */
package com.yr.cdread.utils;

import com.yr.cdread.AppContext;

public class ToastUtils {

    public static void showToast(String text) {
        ToastUtil.show(AppContext.getInstance(), text);
    }
}
