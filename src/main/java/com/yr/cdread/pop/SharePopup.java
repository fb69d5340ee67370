/*
 * Builds a bottom dialog with one equal-width text item for each platform, taken from two parallel
 * arrays by index. A click dismisses the dialog, then passes that item's media constant to the
 * listener. The listener is called without a null check, so it has to be set before any item is
 * clicked.
 */
package com.yr.cdread.pop;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** The platforms to share to, in a row at the bottom of the screen; a choice closes it. */
public class SharePopup extends Dialog {

    public interface OnShareListener {
        void onShare(SHARE_MEDIA media);
    }

    /**
     * NAMES and MEDIA pair by index and the loop runs over NAMES.length, so both arrays must keep
     * the same length and order.
     */
    private static final String[] NAMES = {"微信", "朋友圈", "QQ", "QQ空间"};
    private static final SHARE_MEDIA[] MEDIA = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
    private OnShareListener listener;

    public SharePopup(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < NAMES.length; i++) {
            // Copied into a local because the lambda cannot capture the changing loop index.
            SHARE_MEDIA media = MEDIA[i];
            TextView item = new TextView(activity);
            item.setText(NAMES[i]);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, 48, 0, 48);
            item.setOnClickListener(v -> {
                dismiss();
                listener.onShare(media);
            });
            // A zero width with weight 1 splits the row's width equally among the items.
            root.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        setContentView(root);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnShareListener(OnShareListener listener) {
        this.listener = listener;
    }
}
