package query;

/** The operators of an array filter. */
public enum FilterOperator {
    ARRAY_CONTAINS,
    ARRAY_CONTAINS_ANY
}
