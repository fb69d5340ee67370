package com.yr.cdread.bean;

/** A bookmark: the chapter (from 1), the page's text positions, its first line and the chapter's name. */
public class BookMark {
    public int chapter;
    public int startPos;
    public int endPos;
    public String desc;
    public String title;
}
