/*
 * Holds two values, either of which may be null, and compares, hashes and prints them field by
 * field, so equal pairs can serve as map keys or set members.
 */
package tuples;

import java.util.Objects;

/** An immutable pair of two values. */
public final class KeyValuePair<A, B> {
    public final A first;
    public final B second;

    public KeyValuePair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof KeyValuePair)) {
            return false;
        }
        KeyValuePair<?, ?> pair = (KeyValuePair<?, ?>) other;
        return Objects.equals(first, pair.first) && Objects.equals(second, pair.second);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode maps null to 0, so (null, null) hashes to 0; parts hashing to 2 and 3
        // give 2*31+3 = 65.
        return Objects.hashCode(first) * 31 + Objects.hashCode(second);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
