package com.yr.corelib.decorator;

public class StateDecoratorAdapter {

    /** A state that the adapter can decorate; its values are the constants of an enum. */
    public interface State {
    }
}
