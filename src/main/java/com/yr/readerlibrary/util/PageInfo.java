package com.yr.readerlibrary.util;

import java.util.Collections;
import java.util.List;

/** One page: its lines and the text positions where it starts and ends. */
public class PageInfo {

    static final PageInfo EMPTY = new PageInfo(0, 0, Collections.emptyList());

    private final int start;
    private final int end;
    private final List<String> lines;

    PageInfo(int start, int end, List<String> lines) {
        this.start = start;
        this.end = end;
        this.lines = lines;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public List<String> getLines() {
        return lines;
    }
}
