/*
 * Two charge targets, ordinary as 1 and super as 2, with a source-only Target IntDef that lint
 * uses to flag other ints.
 */
package com.yr.cdread.bean.enums;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SuperCharge {
    public static final int TARGET_INT_ORDINARY = 1;
    public static final int TARGET_INT_SUPER = 2;

    @IntDef(value = {TARGET_INT_ORDINARY, TARGET_INT_SUPER})
    @Retention(value = RetentionPolicy.SOURCE)
    public @interface Target{}
}
