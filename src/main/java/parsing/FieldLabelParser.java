package parsing;

import java.util.Map;

import label.FieldLabel;

/** Reads the map that FieldLabel.toMap() writes; a missing or non-Integer type is 0 (custom). */
public final class FieldLabelParser {
    private FieldLabelParser() {
    }

    public static FieldLabel parse(Map<?, ?> map) {
        Object type = map.get("type");
        Object customLabel = map.get("customLabel");
        return new FieldLabel(type instanceof Integer ? (Integer) type : 0,
            customLabel instanceof String ? (String) customLabel : null);
    }
}
