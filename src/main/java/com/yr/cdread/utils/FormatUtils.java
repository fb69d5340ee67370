package com.yr.cdread.utils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

public class FormatUtils {

    /** Indents a JSON text; any other text is returned as it is. */
    public static CharSequence format(String json) {
        try {
            return new GsonBuilder().setPrettyPrinting().serializeNulls().create().toJson(JsonParser.parseString(json));
        } catch (RuntimeException e) {
            return String.valueOf(json);
        }
    }
}
