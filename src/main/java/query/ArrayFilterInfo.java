package query;

import model.FieldPath;

/** A query's array filter: its field and operator. */
public final class ArrayFilterInfo {
    public final FieldPath field;
    public final FilterOperator operator;

    public ArrayFilterInfo(FieldPath field, FilterOperator operator) {
        this.field = field;
        this.operator = operator;
    }
}
