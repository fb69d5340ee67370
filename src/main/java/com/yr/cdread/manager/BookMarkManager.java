package com.yr.cdread.manager;

import com.yr.cdread.AppContext;
import com.yr.cdread.bean.BookMark;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each book's bookmarks and read position, kept in the app's preferences. */
public class BookMarkManager {

    private static final BookMarkManager INSTANCE = new BookMarkManager();

    public static BookMarkManager getInstance() {
        return INSTANCE;
    }

    public List<BookMark> getBookMarks(String bookId) {
        String json = AppContext.getString("book_marks_" + bookId, "[]");
        return new ArrayList<>(Arrays.asList(AppContext.getInstance().getGson().fromJson(json, BookMark[].class)));
    }

    /** Adds the bookmark; false when the book has one at that place already. */
    public boolean addBookMark(String bookId, BookMark mark) {
        List<BookMark> marks = getBookMarks(bookId);
        for (BookMark m : marks) {
            if (m.chapter == mark.chapter && m.startPos == mark.startPos) {
                return false;
            }
        }
        marks.add(mark);
        AppContext.putString("book_marks_" + bookId, AppContext.getInstance().getGson().toJson(marks));
        return true;
    }

    public void saveReadPosition(String bookId, int chapter, int start, int end) {
        AppContext.putString("read_position_" + bookId, chapter + "," + start + "," + end);
    }

    /** The chapter (from 1; 0 when none is saved) and the page's start and end positions. */
    public int[] getReadPosition(String bookId) {
        String[] parts = AppContext.getString("read_position_" + bookId, "0,0,0").split(",");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
    }
}
