package com.yr.cdread.bean;

import com.google.gson.annotations.SerializedName;

/** A chapter read in the reader, as reported to the server. */
public class ReportChapterInfo {

    @SerializedName("chapter_id")
    private int chapterId;

    @SerializedName("book_id")
    private int bookId;

    @SerializedName("order")
    private int order;

    @SerializedName("from")
    private int from;

    public ReportChapterInfo(int chapterId, int bookId, int order, int from) {
        this.chapterId = chapterId;
        this.bookId = bookId;
        this.order = order;
        this.from = from;
    }
}
