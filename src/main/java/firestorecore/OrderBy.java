package firestorecore;

/** One ordering of a query: a field, ascending unless descending. */
public record OrderBy(model.FieldPath field, boolean descending) implements java.io.Serializable {
}
