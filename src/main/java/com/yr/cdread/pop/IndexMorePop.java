/*
 * Shows the shelf's menu as a focusable wrap-content popup. Each item click dismisses it first and
 * then calls the listener set for that item. The show-mode item reads the stored list flag once,
 * at construction, writes its opposite and reports the new value. A popup that is kept and shown
 * again therefore keeps its old label and flag. Listeners can be set at any time before a click,
 * because each click reads its field only then.
 */
package com.yr.cdread.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yr.cdread.AppContext;
import com.yr.cdread.R;

/**
 * The shelf's "more" menu: book management, reading history, the list/grid switch (stored under
 * shelf_show_mode_is_list) and edit. Each item closes the menu, then calls its listener.
 */
public class IndexMorePop extends PopupWindow {

    public interface OnShowModeChangeListener {
        void onShowModeChange(boolean isList);
    }

    private Runnable onManage;
    private Runnable onHistory;
    private Runnable onEdit;
    private OnShowModeChangeListener onShowModeChange;

    public IndexMorePop(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_index_more, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Captured once, with false when nothing is stored. The label offers the mode that a click
        // switches to.
        boolean isList = AppContext.getBoolean("shelf_show_mode_is_list", false);
        TextView showMode = getContentView().findViewById(R.id.pop_show_mode);
        showMode.setText(isList ? "封面模式" : "列表模式");
        showMode.setOnClickListener(v -> {
            // The flipped value is stored before the dismiss, so the listener already finds the
            // new mode in the preferences.
            AppContext.putBoolean("shelf_show_mode_is_list", !isList);
            dismiss();
            if (onShowModeChange != null) {
                onShowModeChange.onShowModeChange(!isList);
            }
        });
        getContentView().findViewById(R.id.pop_manage).setOnClickListener(v -> run(onManage));
        getContentView().findViewById(R.id.pop_history).setOnClickListener(v -> run(onHistory));
        getContentView().findViewById(R.id.pop_edit).setOnClickListener(v -> run(onEdit));
    }

    /**
     * A null listener still closes the menu.
     */
    private void run(Runnable listener) {
        dismiss();
        if (listener != null) {
            listener.run();
        }
    }

    public void setOnManageClickListener(Runnable listener) {
        onManage = listener;
    }

    public void setOnHistoryClickListener(Runnable listener) {
        onHistory = listener;
    }

    public void setOnShowModeChangeListener(OnShowModeChangeListener listener) {
        onShowModeChange = listener;
    }

    public void setOnEditClickListener(Runnable listener) {
        onEdit = listener;
    }
}
