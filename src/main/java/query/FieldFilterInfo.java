package query;

import model.ResourcePath;

/** A query's field item matched against index segments: its field and direction (1 ascending, 2 descending). */
public final class FieldFilterInfo {
    public final ResourcePath field;
    public final int operator;

    public FieldFilterInfo(ResourcePath field, int operator) {
        this.field = field;
        this.operator = operator;
    }
}
