package firestorecore;

import java.util.List;
import java.util.Objects;

/** A query cursor: the order-by values it sits at and whether it includes that position. */
public final class Bound implements java.io.Serializable {
    public final List<Object> position;
    public final boolean inclusive;

    public Bound(List<Object> position, boolean inclusive) {
        this.position = position;
        this.inclusive = inclusive;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Bound && ((Bound) other).inclusive == inclusive && ((Bound) other).position.equals(position);
    }

    @Override
    public int hashCode() {
        return Objects.hash(position, inclusive);
    }
}
