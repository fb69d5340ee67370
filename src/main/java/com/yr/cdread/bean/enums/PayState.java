/*
 * Three payment progress states, numbered 0 to 2, as interface constants with a source-only IntDef
 * for lint checks.
 */
package com.yr.cdread.bean.enums;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PayState {

    int PAY_IDLE = 0;

    int PAY_RUNNING = 1;

    int PAY_CHECKING = 2;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PAY_IDLE, PAY_RUNNING, PAY_CHECKING})
    @interface State {}
}
