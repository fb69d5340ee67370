/*
 * Wraps a value that may be null; orElse falls back only on null, so ofNullable(null).orElse(5)
 * gives 5.
 */
package com.yr.corelib.util;

/** A value that may be absent. */
public class OptionalValue<T> {

    private final T value;

    private OptionalValue(T value) {
        this.value = value;
    }

    public static <T> OptionalValue<T> ofNullable(T value) {
        return new OptionalValue<>(value);
    }

    public T orElse(T other) {
        return value != null ? value : other;
    }
}
