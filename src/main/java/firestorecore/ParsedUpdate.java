package firestorecore;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** User data made ready for a patch: the values, the fields they cover and the field transforms. */
public final class ParsedUpdate {
    public final Map<String, Object> data;
    public final Set<model.FieldPath> fieldMask;
    public final List<Object> fieldTransforms;

    public ParsedUpdate(Map<String, Object> data, Set<model.FieldPath> fieldMask, List<Object> fieldTransforms) {
        this.data = data;
        this.fieldMask = fieldMask;
        this.fieldTransforms = fieldTransforms;
    }
}
