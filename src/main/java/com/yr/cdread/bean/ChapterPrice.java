/*
 * Gson-mapped holder of one integer read from the "real_price" field.
 */
package com.yr.cdread.bean;

import com.google.gson.annotations.SerializedName;

public class ChapterPrice {

    @SerializedName("real_price")
    private int realPrice;

    public int getRealPrice() {
        return realPrice;
    }
}
