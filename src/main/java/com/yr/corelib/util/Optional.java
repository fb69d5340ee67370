/*
 * Holds a value that may be null; ifPresent calls the consumer only when it is not null.
 */
package com.yr.corelib.util;

public class Optional<T> {

    public interface Consumer<T> {
        void accept(T value);
    }

    private final T value;

    /**
     * Package-private, so only classes in this package, such as ViewFinder, create instances.
     */
    Optional(T value) {
        this.value = value;
    }

    public void ifPresent(Consumer<? super T> consumer) {
        if (value != null) {
            consumer.accept(value);
        }
    }
}
