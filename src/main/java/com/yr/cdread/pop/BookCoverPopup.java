/*
 * Builds a full-screen focusable popup from one layout. The text is filled at construction, while
 * the cover image and each button appear only once they are given. The button setters return the
 * popup so calls can be chained, and the popup is configured before it is shown. Subclasses can
 * call setCover again once a cover address is known.
 */
package com.yr.cdread.pop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yr.cdread.R;

/** A popup with a book cover (when there is one), a text and up to two buttons. */
public class BookCoverPopup extends PopupWindow {

    public BookCoverPopup(Activity activity, String coverUrl, String text) {
        super(View.inflate(activity, R.layout.pop_cover_confirm, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The transparent drawable gives the popup a background while leaving the layout's own
        // look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCover(activity, coverUrl);
        ((TextView) getContentView().findViewById(R.id.tv_text)).setText(text);
    }

    protected void setCover(Activity activity, String coverUrl) {
        // A null or empty address leaves the cover view as the layout declares it, and nothing is
        // loaded.
        if (!TextUtils.isEmpty(coverUrl)) {
            ImageView cover = getContentView().findViewById(R.id.iv_cover);
            cover.setVisibility(View.VISIBLE);
            Glide.with(activity).load(coverUrl).into(cover);
        }
    }

    public BookCoverPopup setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(R.id.btn_positive, text, listener);
    }

    public BookCoverPopup setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(R.id.btn_negative, text, listener);
    }

    /**
     * Both button setters share this. It reveals the button, so a button that is never set stays
     * as the layout declares it.
     */
    private BookCoverPopup setButton(int id, String text, View.OnClickListener listener) {
        TextView button = getContentView().findViewById(id);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(listener);
        return this;
    }
}
