/*
 * Codes WX_OK as 0, WX_ERROR as -1 and WX_CANCEL as -2, grouped by a source-retention IntDef so
 * lint flags other ints.
 */
package com.yr.cdread.bean.enums;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PayStatusCode {
    int WX_OK = 0;

    int WX_ERROR = -1;

    int WX_CANCEL = -2;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({WX_OK, WX_ERROR, WX_CANCEL})
    @interface Code {}
}
