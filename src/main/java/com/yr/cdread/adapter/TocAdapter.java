/*
 * Feeds an AdapterView one TextView per chapter. getView builds or reuses the row, asks BookInfo
 * whether the chapter is locked against the bought-id set, and colours the current row. The
 * setters only store state that the next getView reads, so rows already on screen change only when
 * the list binds them again.
 */
package com.yr.cdread.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yr.cdread.bean.ChapterInfo;
import com.yr.cdread.bean.data.BookInfo;

import java.util.List;
import java.util.Set;

/** The table of contents: one row a chapter, the current one (counted from 1 in the list's order) marked. */
public class TocAdapter extends BaseAdapter {

    /**
     * Text colour of the current row; the other rows use textColor.
     */
    private static final int CURRENT_COLOR = 0xFFE8554E;
    private final Activity activity;
    private final BookInfo book;
    private final List<ChapterInfo> chapters;
    private final Set<String> boughtChapterIds;
    private int currentChapter;
    /**
     * A resolved colour value, not a resource id; it stays 0 until setTextColor is called.
     */
    private int textColor;
    /**
     * Kept as a resource id and applied to each row in getView, unlike textColor, which is
     * resolved at once.
     */
    private int itemBackground;
    private boolean showLock = true;

    public TocAdapter(Activity activity, BookInfo book, List<ChapterInfo> chapters, int currentChapter, Set<String> boughtChapterIds) {
        this.activity = activity;
        this.book = book;
        this.chapters = chapters;
        this.currentChapter = currentChapter;
        this.boughtChapterIds = boughtChapterIds;
    }

    public void setCurrentChapter(int currentChapter) {
        this.currentChapter = currentChapter;
    }

    public void setTextColor(int colorRes) {
        textColor = activity.getResources().getColor(colorRes);
    }

    public void setItemBackground(int colorRes) {
        itemBackground = colorRes;
    }

    /** Whether locked chapters show a lock. */
    public void setShowLock(boolean showLock) {
        this.showLock = showLock;
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public ChapterInfo getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row is cast straight to TextView, so the list must only hand back views this
        // adapter made.
        TextView view = convertView != null ? (TextView) convertView : new TextView(activity);
        ChapterInfo chapter = getItem(position);
        // With showLock false, none of the checks run. A book has one type, so at most one of the
        // three checks can be true; e.g. type "2", price 5 and id 17 not in the set gives locked.
        boolean locked = showLock && (book.isChapterNeedBuy(chapter, boughtChapterIds) || book.isBookNeedBuy(chapter, boughtChapterIds)
                || book.isChapterNeedVip(chapter, boughtChapterIds));
        view.setText(chapter.getChapterName() + (locked ? "  \uD83D\uDD12" : ""));
        view.setPadding(40, 32, 40, 32);
        // currentChapter counts from 1, so position 0 is current when currentChapter is 1.
        view.setSelected(position + 1 == currentChapter);
        view.setTextColor(view.isSelected() ? CURRENT_COLOR : textColor);
        view.setBackgroundResource(itemBackground);
        return view;
    }
}
