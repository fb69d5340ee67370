/*
 * A full-screen focusable popup over a dimmed background. The title, content and button views are
 * looked up once and kept for the setters. setButton replaces the button's listener on each call
 * and does not dismiss the popup, so that listener has to dismiss it.
 */
package com.yr.cdread.pop;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yr.cdread.R;

/** A popup with a title, a content text and one button. */
public class SingCommonDialog extends PopupWindow {

    private final TextView tvTitle;
    private final TextView tvContent;
    private final TextView btn;

    public SingCommonDialog(Activity activity) {
        super(View.inflate(activity, R.layout.pop_sing_common, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // An ARGB color with alpha 0x80, a half-transparent black behind the layout.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        tvTitle = getContentView().findViewById(R.id.tv_title);
        tvContent = getContentView().findViewById(R.id.tv_content);
        btn = getContentView().findViewById(R.id.btn_ok);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    public void setButton(String text, View.OnClickListener listener) {
        btn.setText(text);
        btn.setOnClickListener(listener);
    }
}
