/*
 * Holds two values whose equality and hash depend only on those two fields, either of which may be
 * null.
 */
package com.belrinor.bluetoothmesh.adk.internal.util;

import java.util.Objects;

/**
 * Immutable pair compared by value, so it can serve as a map key.
 */
public class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // This uses getClass rather than instanceof, so a subclass of Pair never equals a plain
        // Pair, even with the same fields.
        if (o == null || getClass() != o.getClass()) return false;
        Pair<?, ?> pair = (Pair<?, ?>) o;
        return Objects.equals(first, pair.first) && Objects.equals(second, pair.second);
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts null fields, so two equal pairs always give the same hash.
        return Objects.hash(first, second);
    }
}
