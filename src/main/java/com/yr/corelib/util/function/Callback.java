/*
 * Declares a one-method callback that receives a single value of type T.
 */
package com.yr.corelib.util.function;

public interface Callback<T> {
    void call(T value);
}
