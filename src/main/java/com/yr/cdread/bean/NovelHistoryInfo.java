package com.yr.cdread.bean;

import com.google.gson.annotations.SerializedName;

/** The book last read, kept as JSON so the main screen can offer to go on reading it. */
public class NovelHistoryInfo {

    @SerializedName("novel_id")
    private String novelId;

    @SerializedName("novel_name")
    private String novelName;

    @SerializedName("cover")
    private String cover;

    @SerializedName("chapter_index")
    private String chapterIndex;

    public String getNovelId() {
        return novelId;
    }

    public String getNovelName() {
        return novelName;
    }

    public String getCover() {
        return cover;
    }

    public String getChapterIndex() {
        return chapterIndex;
    }
}
