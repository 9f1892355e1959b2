package firestoreapi;

import java.util.Arrays;

/** A field path given by the user, such as "a.b" for field b of map a. */
public final class FieldKey {
    public final model.FieldPath path;

    public FieldKey(model.FieldPath path) {
        this.path = path;
    }

    /** The path of the dot-separated names; an empty name is refused. */
    public static FieldKey fromDotted(String dotted) {
        String[] names = dotted.split("\\.", -1);
        for (String name : names) {
            if (name.isEmpty()) {
                throw new IllegalArgumentException("Invalid field path (" + dotted
                        + "). Paths must not be empty, begin with '.', end with '.', or contain '..'");
            }
        }
        return new FieldKey(new model.FieldPath(Arrays.asList(names)));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FieldKey && ((FieldKey) other).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return String.join(".", path.segments);
    }
}
