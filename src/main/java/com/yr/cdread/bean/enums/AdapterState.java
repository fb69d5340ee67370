package com.yr.cdread.bean.enums;

import com.yr.corelib.decorator.StateDecoratorAdapter;

/** The states an adapter can show. */
public enum AdapterState implements StateDecoratorAdapter.State {
    EMPTY,
    LOADING,
    ERROR,
    IDLE
}
