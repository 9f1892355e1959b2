package firestoreapi;

import java.util.List;

/** How a set writes: over the whole document, merged into it, or into the listed fields only. */
public final class SetMode {
    public static final SetMode OVERWRITE = new SetMode(false, null);
    public static final SetMode MERGE = new SetMode(true, null);

    public final boolean merge;
    /** The fields to merge, or null for all given fields. */
    public final List<FieldKey> fieldMask;

    private SetMode(boolean merge, List<FieldKey> fieldMask) {
        this.merge = merge;
        this.fieldMask = fieldMask;
    }

    public static SetMode mergeFields(List<FieldKey> fields) {
        return new SetMode(true, fields);
    }
}
