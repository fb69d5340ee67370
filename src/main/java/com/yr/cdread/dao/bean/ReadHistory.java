/*
 * Holds a reader's last position in one book, one object per stored row of ReadHistoryDao. bookId
 * is the primary key, so it must be set before the object is inserted; every other field may keep
 * its default.
 */
package com.yr.cdread.dao.bean;

import com.yr.cdread.bean.data.BookInfo;

/** Entity: where a user last read a book (key bookId). */
public class ReadHistory {
    private String bookId;
    private String uid;
    private int lastChapterIndex;
    private String lastChapterName;
    private String lastContent;
    private long time;
    private float readProgress;
    /**
     * Unlike PurchaseRecord's text chapterId, this one is an int, stored in a NOT NULL INTEGER
     * column.
     */
    private int chapterId;

    /**
     * ReadHistoryDao uses this constructor and fills every field from the cursor.
     */
    public ReadHistory() {
    }

    /**
     * Only bookId is taken from the book; the numeric fields start at 0 and the text fields at
     * null until set.
     */
    public ReadHistory(BookInfo book) {
        this.bookId = book.getId();
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getLastChapterIndex() {
        return lastChapterIndex;
    }

    public void setLastChapterIndex(int lastChapterIndex) {
        this.lastChapterIndex = lastChapterIndex;
    }

    public String getLastChapterName() {
        return lastChapterName;
    }

    public void setLastChapterName(String lastChapterName) {
        this.lastChapterName = lastChapterName;
    }

    public String getLastContent() {
        return lastContent;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public float getReadProgress() {
        return readProgress;
    }

    public void setReadProgress(float readProgress) {
        this.readProgress = readProgress;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }
}
