package com.yr.cdread.pop;

import android.app.Activity;

/** The reader's question with the book's cover and two answers; the same popup as BookCoverPopup. */
public class ConfirmPopup extends BookCoverPopup {

    public ConfirmPopup(Activity activity, String coverUrl, String text) {
        super(activity, coverUrl, text);
    }
}
