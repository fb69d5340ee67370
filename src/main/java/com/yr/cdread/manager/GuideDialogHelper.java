/*
 * Stores the guide books the user chose into the first-start result held by AppContext, then opens
 * MainActivity.
 */
package com.yr.cdread.manager;

import android.content.Context;
import android.content.Intent;

import com.yr.cdread.AppContext;
import com.yr.cdread.activity.MainActivity;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.result.FirstOpenResult;

import java.util.List;

/** After the first start's choice: the main screen, which shows a stored guide result. */
public class GuideDialogHelper {

    public static void showGuide(Context context, List<BookInfo> books) {
        FirstOpenResult result = AppContext.getInstance().getFirstOpenResult();
        // The books are stored only when both a first-start result and its guide result exist;
        // otherwise they are dropped.
        if (result != null && result.getGuideResult() != null) {
            result.getGuideResult().setData(books);
        }
        // The flag is set on every call, even when no result was stored.
        AppContext.putBoolean("sp_key_have_guide_result", true);
        showDefault(context);
    }

    public static void showDefault(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }
}
