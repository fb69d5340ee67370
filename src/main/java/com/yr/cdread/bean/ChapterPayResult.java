package com.yr.cdread.bean;

import com.google.gson.annotations.SerializedName;
import com.yr.corelib.bean.BaseResult;

import java.util.List;

/** The answer to a chapter purchase: data 1 when bought, and the bought chapter ids of the book. */
public class ChapterPayResult extends BaseResult<Integer> {

    @SerializedName("chapter_list")
    private List<String> chapterList;

    public List<String> getChapterList() {
        return chapterList;
    }
}
