/*
 * Two pay item kinds, VIP as 1 and BOOK_MONEY as 2, with a source-only IntDef that lint checks.
 */
package com.yr.cdread.bean.enums;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PayItemType {

    int VIP = 1;

    int BOOK_MONEY = 2;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({VIP, BOOK_MONEY})
    @interface Type {}
}
