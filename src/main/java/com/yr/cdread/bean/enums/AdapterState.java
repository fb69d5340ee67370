package com.yr.cdread.bean.enums;

import com.yr.corelib.decorator.StateDecoratorAdapter;

/**
 * These values stand in wherever StateDecoratorAdapter takes a d_2, so renaming one affects those
 * users.
 */
public enum AdapterState implements StateDecoratorAdapter.d_2 {
    EMPTY,
    LOADING,
    ERROR,
    IDLE
}
