/*
 * Three load states numbered 0, 1 and 2, with a source-retention IntDef so lint can flag other
 * ints where State is required.
 */
package com.yr.cdread.bean.enums;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LoadState {

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_COMPLETED = 2;

    @Retention(value = RetentionPolicy.SOURCE)
    @IntDef(value = {STATE_IDLE, STATE_LOADING, STATE_COMPLETED})
    public @interface State{}
}
