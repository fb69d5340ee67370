package com.yr.cdread.bean.trans;

import java.util.ArrayList;
import java.util.List;

/** The chapter list parsed from a book's page: the book and each chapter's name and page URL. */
public class ParseChapterListInfo {

    public String bookId;
    public String bookName;
    public String url;
    public final List<Chapter> chapters = new ArrayList<>();

    public static class Chapter {
        public String name;
        public String url;
    }
}
