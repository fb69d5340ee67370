// Stand-in for the outside DensityUtils library class: dp to pixels by the display's density.
package com.coder.mario.android.utils;

import android.content.Context;

public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
