/*
 * Reuses the cover popup for the main screen's recommendation. The constructor sets the text and a
 * close button, and bindData later adds the cover and a read button. With a null info only the
 * close button is shown.
 */
package com.yr.cdread.pop;

import android.app.Activity;

import com.yr.cdread.R;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.result.MainRecommendsInfo;
import com.yr.cdread.helper.PageRouter;

/** The main screen's recommended book: its cover, and a button that opens it in the reader. */
public class MainRecommendsDialog extends BookCoverPopup {

    public MainRecommendsDialog(Activity activity) {
        super(activity, null, activity.getString(R.string.recommend_text));
        setNegativeButton(activity.getString(R.string.recommend_close), v -> dismiss());
    }

    public void bindData(Activity activity, MainRecommendsInfo info) {
        if (info == null) {
            return;
        }
        setCover(activity, info.getCover());
        setPositiveButton(activity.getString(R.string.recommend_read), v -> {
            dismiss();
            // The reader gets a fresh BookInfo that carries only the recommended book's id.
            BookInfo book = new BookInfo();
            book.setId(info.getId());
            PageRouter.openReader(activity, book);
        });
    }
}
