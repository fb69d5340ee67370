package com.yr.cdread.pop;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/** A question over the screen with the book's cover and two answers. */
public class ConfirmPopup extends PopupWindow {

    private final Activity activity;
    private final LinearLayout buttons;

    public ConfirmPopup(Activity activity, String coverUrl, String text) {
        super(new FrameLayout(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.activity = activity;
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(0xFFFFFFFF);
        box.setPadding(48, 48, 48, 48);
        ImageView cover = new ImageView(activity);
        cover.setBackgroundColor(0xFFDDDDDD);
        Glide.with(activity).load(coverUrl).into(cover);
        box.addView(cover, new LinearLayout.LayoutParams(240, 320));
        TextView tvText = new TextView(activity);
        tvText.setText(text);
        tvText.setPadding(0, 32, 0, 32);
        box.addView(tvText);
        buttons = new LinearLayout(activity);
        box.addView(buttons);
        ((FrameLayout) getContentView()).addView(box, new FrameLayout.LayoutParams(720, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** The positive answer, on the right. */
    public ConfirmPopup setPositiveButton(String text, View.OnClickListener listener) {
        return addButton(text, listener, buttons.getChildCount(), 0xFFE8554E);
    }

    /** The negative answer, on the left. */
    public ConfirmPopup setNegativeButton(String text, View.OnClickListener listener) {
        return addButton(text, listener, 0, 0xFF666666);
    }

    private ConfirmPopup addButton(String text, View.OnClickListener listener, int index, int color) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 24, 0, 24);
        button.setOnClickListener(listener);
        buttons.addView(button, index, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return this;
    }
}
