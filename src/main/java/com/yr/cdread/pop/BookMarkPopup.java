/*
 * Shows the current book's bookmarks in a bottom dialog built in code, with an add row above a
 * fixed-height list. Each show reads the marks again from the bookmark manager into a list that
 * the item click listener indexes. If the stored marks change while the dialog is open, refresh
 * has to run again for the rows to match. Night mode sets the colors, and rows take their text
 * color when the adapter draws them.
 */
package com.yr.cdread.pop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yr.cdread.bean.BookMark;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.manager.BookMarkManager;

import java.util.ArrayList;
import java.util.List;

/** The book's bookmarks at the bottom of the screen, with a button that adds one for the current page. */
public class BookMarkPopup extends Dialog {

    public interface OnBookMarkClickListener {
        void onBookMarkClick(BookMark mark);
    }

    private final BookInfo book;
    /**
     * Kept in the same order as the adapter's rows, so a clicked row's position picks the mark it
     * shows.
     */
    private final List<BookMark> marks = new ArrayList<>();
    private final LinearLayout root;
    private final TextView tvAdd;
    private final ListView lvMarks;
    /**
     * Each row reads this when it is drawn, so a change reaches the rows only when the adapter
     * draws them again.
     */
    private int textColor;

    public BookMarkPopup(Context context, BookInfo book) {
        super(context);
        this.book = book;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        tvAdd = new TextView(context);
        tvAdd.setText("添加书签");
        tvAdd.setGravity(Gravity.CENTER);
        tvAdd.setPadding(0, 32, 0, 32);
        lvMarks = new ListView(context);
        lvMarks.setId(android.R.id.list);
        root.addView(tvAdd);
        // A fixed height of 600 pixels, so a long list scrolls inside the dialog instead of
        // growing it.
        root.addView(lvMarks, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
        setContentView(root);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Starts with the day colors, which also gives textColor its first value.
        setNightMode(false);
    }

    public void setOnBookMarkClickListener(OnBookMarkClickListener listener) {
        // The position is looked up only at click time, so it uses the list from the latest
        // refresh.
        lvMarks.setOnItemClickListener((parent, view, position, id) -> listener.onBookMarkClick(marks.get(position)));
    }

    public void setOnAddClickListener(View.OnClickListener listener) {
        tvAdd.setOnClickListener(listener);
    }

    @Override
    public void show() {
        // Reloads first, so every show reflects the marks stored at that moment.
        refresh();
        super.show();
    }

    /** Reads the bookmarks again. */
    public void refresh() {
        marks.clear();
        marks.addAll(BookMarkManager.getInstance().getBookMarks(book.getId()));
        List<String> rows = new ArrayList<>();
        for (BookMark mark : marks) {
            // A row is the title over the trimmed description. For example, title "Ch 3" and
            // description " text " give "Ch 3\ntext".
            rows.add(mark.title + "\n" + mark.desc.trim());
        }
        // A new adapter is built on each refresh, and getView recolors the stock one-line item's
        // text view.
        lvMarks.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(textColor);
                return view;
            }
        });
    }

    public void setNightMode(boolean nightMode) {
        textColor = nightMode ? 0xFF999999 : 0xFF222222;
        root.setBackgroundColor(nightMode ? 0xFF1C1C1E : Color.WHITE);
        tvAdd.setTextColor(textColor);
    }
}
