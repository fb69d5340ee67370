/*
 * Wraps the outcome of a supplier: from catches every Throwable, Errors included, and turns it
 * into an empty result, and a supplied null is also empty. filter empties a result whose predicate
 * fails, and getOrElse supplies the fallback for either kind of empty.
 */
package com.yr.corelib.util;

/** The value of a computation that may throw; a throw gives an empty result. */
public class Result<T> {

    public interface Supplier<T> {
        T get() throws Throwable;
    }

    public interface Predicate<T> {
        boolean test(T value);
    }

    private final T value;

    private Result(T value) {
        this.value = value;
    }

    public static <T> Result<T> from(Supplier<T> supplier) {
        try {
            return new Result<>(supplier.get());
        } catch (Throwable e) {
            return new Result<>(null);
        }
    }

    public Result<T> filter(Predicate<T> predicate) {
        return value != null && predicate.test(value) ? this : new Result<>(null);
    }

    public T getOrElse(T other) {
        return value != null ? value : other;
    }
}
