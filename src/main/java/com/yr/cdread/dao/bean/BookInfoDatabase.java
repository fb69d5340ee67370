/*
 * Holds the stored fields of one book and is the row type of BookInfoDatabaseDao; parse copies
 * those fields from a BookInfo. ShelfRecordInfo.getBookInfo loads it by a shelf record's bookId,
 * and BookInfoDatabaseHelper turns it back into a BookInfo before posting events.
 */
package com.yr.cdread.dao.bean;

import com.yr.cdread.bean.data.BookInfo;

/** Entity: the stored copy of a shelf book. */
public class BookInfoDatabase {
    /**
     * This is the value a shelf record's bookId refers to.
     */
    private String id;
    private String name;
    private String cover;
    private String description;
    private String type;
    private long time;

    /**
     * Copies every field including time; addToShelf then overwrites time with the moment the book
     * was shelved.
     */
    public static BookInfoDatabase parse(BookInfo info) {
        BookInfoDatabase book = new BookInfoDatabase();
        book.id = info.getId();
        book.name = info.getName();
        book.cover = info.getCover();
        book.description = info.getDescription();
        book.type = info.getType();
        book.time = info.getTime();
        return book;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
