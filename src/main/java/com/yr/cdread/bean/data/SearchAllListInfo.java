/*
 * Pairs an int type with a BookInfo through plain getters and setters; nothing here checks the
 * type or ties it to the book.
 */
package com.yr.cdread.bean.data;

public class SearchAllListInfo {

    private int type;

    private BookInfo bookInfo;

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public int getType() {
        return type;
    }

    public void setBookInfo(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public void setType(int type) {
        this.type = type;
    }
}
