package com.yr.cdread.utils;

/** Lays out a chapter's text for reading: one paragraph a line, each indented by two full-width spaces. */
public class ContentFormatter {

    public static String format(String content) {
        StringBuilder text = new StringBuilder();
        for (String line : content.split("\n")) {
            String paragraph = line.replaceAll("^[\\s\u3000]+|[\\s\u3000]+$", "");
            if (!paragraph.isEmpty()) {
                text.append(text.length() > 0 ? "\n" : "").append("\u3000\u3000").append(paragraph);
            }
        }
        return text.toString();
    }
}
