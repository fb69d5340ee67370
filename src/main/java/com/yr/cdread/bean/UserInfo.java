/*
 * Gson-mapped user record with helpers that turn its raw fields into usable values.
 */
package com.yr.cdread.bean;

import com.google.gson.annotations.SerializedName;

public class UserInfo {

    @SerializedName("uid")
    private int uid;

    @SerializedName("sex")
    private int sex;

    @SerializedName("is_vip")
    private int isVip;

    @SerializedName("surplus_coin_num")
    private String surplusCoinNum;

    /**
     * Null-safe: a null record and a uid of 0, which is the default when the key is absent, both
     * count as logged out.
     */
    public static boolean isLogin(UserInfo info) {
        return info != null && info.uid > 0;
    }

    public int getuId() {
        return uid;
    }

    /** The same id as {@link #getuId()}, as Kotlin's {@code uid} property. */
    public Long getUid() {
        // Widens the int and boxes it, so it never returns null.
        return (long) uid;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getIsVip() {
        return isVip;
    }

    public String getSurplusCoinNum() {
        return surplusCoinNum;
    }

    /**
     * Null or non-numeric coin text gives 0.
     */
    public int getSurplusCoinNumInInt() {
        try {
            return Integer.parseInt(surplusCoinNum);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
