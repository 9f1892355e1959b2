package firestorecore;

/** A query filter on one field: op is "==", "!=", "<", "<=", ">", ">=", "array-contains" or "in". */
public record FieldFilter(model.FieldPath field, String op, Object value) implements java.io.Serializable {
}
