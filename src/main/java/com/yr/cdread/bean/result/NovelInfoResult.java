/*
 * Gson-mapped wrapper whose "info" key holds one BookInfo; null when the key is absent.
 */
package com.yr.cdread.bean.result;

import com.google.gson.annotations.SerializedName;
import com.yr.cdread.bean.data.BookInfo;

public class NovelInfoResult {

    @SerializedName("info")
    private BookInfo info;

    public BookInfo getInfo() {
        return info;
    }
}
