/*
 * Holds six voucher fields that Gson fills from the JSON keys named in SerializedName. Callers
 * read and change them through plain getters and setters. Implementing Serializable lets the
 * object pass through Java serialization.
 */
package com.yr.cdread.bean.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VoucherInfo implements Serializable {

    /**
     * An int, so a missing key leaves 0.
     */
    @SerializedName("book_voucher")
    private int bookVoucher;

    @SerializedName("ending_title")
    private String endingTitle;

    @SerializedName("use_title")
    private String useTitle;

    @SerializedName("voucher_name")
    private String voucherName;

    /**
     * Mapped from use_book_voucher and kept as a String, unlike the int bookVoucher.
     */
    @SerializedName("use_book_voucher")
    private String usedBookVoucher;

    @SerializedName("origin")
    private String origin;

    public int getBookVoucher() {
        return bookVoucher;
    }

    public String getEndingTitle() {
        return endingTitle;
    }

    public String getOrigin() {
        return origin;
    }

    public String getUseTitle() {
        return useTitle;
    }

    public String getUsedBookVoucher() {
        return usedBookVoucher;
    }

    public String getVoucherName() {
        return voucherName;
    }

    public void setBookVoucher(int bookVoucher) {
        this.bookVoucher = bookVoucher;
    }

    public void setEndingTitle(String endingTitle) {
        this.endingTitle = endingTitle;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setUseTitle(String useTitle) {
        this.useTitle = useTitle;
    }

    public void setUsedBookVoucher(String usedBookVoucher) {
        this.usedBookVoucher = usedBookVoucher;
    }

    public void setVoucherName(String voucherName) {
        this.voucherName = voucherName;
    }
}
