package model;

/** One field of an index: its path and kind (1 ascending, 2 descending, 3 array-contains). */
public final class IndexSegment {
    public final FieldPath fieldPath;
    public final int keyType;

    public IndexSegment(FieldPath fieldPath, int keyType) {
        this.fieldPath = fieldPath;
        this.keyType = keyType;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof IndexSegment && ((IndexSegment) other).fieldPath.equals(fieldPath) && ((IndexSegment) other).keyType == keyType;
    }

    @Override
    public int hashCode() {
        return fieldPath.hashCode() * 31 + keyType;
    }
}
