/*
 * Gson-mapped holder of one book list from "shelf_recommend_books"; the getter returns null when
 * the key is absent.
 */
package com.yr.cdread.bean.result;

import com.google.gson.annotations.SerializedName;
import com.yr.cdread.bean.data.BookInfo;

import java.util.List;

public class InitDataResult {

    @SerializedName("shelf_recommend_books")
    private List<BookInfo> shelfRecommendBooks;

    public List<BookInfo> getShelfRecommendBooks() {
        return shelfRecommendBooks;
    }
}
