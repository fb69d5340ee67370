/*
 * Pairs each login type with an int code and a lowercase name field, which differs from
 * Enum.name(), such as MOBILE.
 */
package com.yr.cdread.bean.enums;

public enum LoginType {
    MOBILE(1, "mobile"),
    QQ(2, "qq"),
    WECHAT(3, "wechat"),
    WEIBO(4, "weibo");

    public final int type;
    public final String name;

    LoginType(int type, String name) {
        this.type = type;
        this.name = name;
    }
}
