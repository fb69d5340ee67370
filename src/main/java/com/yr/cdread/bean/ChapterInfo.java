package com.yr.cdread.bean;

import com.google.gson.annotations.SerializedName;

public class ChapterInfo {

    @SerializedName("chapter_id")
    private int chapterID;

    @SerializedName("chapter_name")
    private String chapterName;

    @SerializedName("order")
    private int order;

    @SerializedName("price")
    private int price;

    /** As the server sends it: a 64-character key, then the encrypted text. */
    @SerializedName("content")
    private String content;

    public int getChapterID() {
        return chapterID;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getOrder() {
        return order;
    }

    public int getPriceInInt() {
        return price;
    }

    public String getContent() {
        return content;
    }

    /** Replaces the content with the readable text, so later reads get that text. */
    public void setRefContent(String content) {
        this.content = content;
    }
}
