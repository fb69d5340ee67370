package com.yr.readerlibrary.db;

/** A local text book to open: its file (a local book's id is its file path), its name and the text position to start at. */
public class BookList {

    public final int id;
    public final String name;
    public final String path;
    public final int begin;
    /** The file's charset; null reads UTF-8, or GBK when the file is no valid UTF-8. */
    public final String charset;

    public BookList(int id, String name, String path, int begin, String charset) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.begin = begin;
        this.charset = charset;
    }
}
