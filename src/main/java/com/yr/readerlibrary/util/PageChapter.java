package com.yr.readerlibrary.util;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A chapter of a book: its text, laid out in pages for a page size and a text size. A chapter is loaded once it has
 * content; it is ready once the reader has opened and checked it, and only from a ready chapter does the presenter
 * turn on into a loaded neighbour by itself.
 */
public class PageChapter<T> {

    /** The line height as a multiple of the text size. */
    public static final float LINE_SPACING = 1.5f;

    /** Loads a chapter's content (it may do so later) when the presenter needs it. */
    public interface Loader<T> {
        void load(PageChapter<T> chapter);
    }

    private T data;
    private int index;
    private Loader<T> loader;
    private List<PageChapter<T>> book;
    private String title = "";
    private String content;
    private boolean ready;
    private int width;
    private int height;
    private float textSize;
    private List<PageInfo> pages;
    /** The position of the content's first character in the whole book. */
    int offset;

    /** Fills {@code chapters} with one chapter for each item of {@code data}, to be loaded by {@code loader}. */
    public static <T> void fill(List<PageChapter<T>> chapters, List<T> data, Loader<T> loader) {
        chapters.clear();
        for (T item : data) {
            PageChapter<T> chapter = new PageChapter<>();
            chapter.data = item;
            chapter.index = chapters.size();
            chapter.loader = loader;
            chapter.book = chapters;
            chapters.add(chapter);
        }
    }

    public T getData() {
        return data;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title != null ? title : "";
    }

    public boolean isLoaded() {
        return content != null;
    }

    public void setContent(String content) {
        this.content = content;
        pages = null;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /** Drops the content, so the chapter is loaded again. */
    public void reset() {
        setContent(null);
        ready = false;
    }

    public void setPageSize(int width, int height) {
        if (width != this.width || height != this.height) pages = null;
        this.width = width;
        this.height = height;
    }

    public void setTextSize(float textSize) {
        if (textSize != this.textSize) pages = null;
        this.textSize = textSize;
    }

    public int getPageCount() {
        return pages().size();
    }

    PageInfo page(int index) {
        List<PageInfo> list = pages();
        return index >= 0 && index < list.size() ? list.get(index) : PageInfo.EMPTY;
    }

    /** The index of the page holding the text position {@code position} of the book. */
    int pageAt(long position) {
        List<PageInfo> list = pages();
        int index = 0;
        while (index + 1 < list.size() && list.get(index + 1).getStart() <= position) index++;
        return index;
    }

    PageChapter<T> neighbour(int step) {
        int i = index + step;
        return book != null && i >= 0 && i < book.size() ? book.get(i) : null;
    }

    void load() {
        if (content == null && loader != null) loader.load(this);
    }

    /** Breaks each paragraph into lines no wider than the page, and the lines into pages of as many as fit. */
    private List<PageInfo> pages() {
        if (pages != null) return pages;
        if (content == null || width <= 0 || height <= 0 || textSize <= 0) return Collections.emptyList();
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        int perPage = Math.max(1, (int) (height / (textSize * LINE_SPACING)));
        pages = new ArrayList<>();
        List<String> lines = new ArrayList<>();
        int pageStart = 0;
        int length = content.length();
        for (int i = 0; i < length; ) {
            int end = content.indexOf('\n', i);
            if (end < 0) end = length;
            if (end == i) {
                i++;
                continue;
            }
            int count = Math.max(1, paint.breakText(content, i, end, true, width, null));
            lines.add(content.substring(i, i + count));
            i += count;
            if (i == end) i++;
            if (lines.size() == perPage) {
                pages.add(new PageInfo(offset + pageStart, offset + Math.min(i, length), lines));
                lines = new ArrayList<>();
                pageStart = i;
            }
        }
        if (!lines.isEmpty()) pages.add(new PageInfo(offset + pageStart, offset + length, lines));
        return pages;
    }
}
