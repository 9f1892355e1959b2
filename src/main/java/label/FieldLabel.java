package label;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The kind of a contact field, as the contacts provider stores it: the type code (its data2
 * column, 0 for a custom label) and the custom label (data3).
 */
public final class FieldLabel {
    public final int type;
    public final String customLabel;

    public FieldLabel(int type, String customLabel) {
        this.type = type;
        this.customLabel = customLabel;
    }

    /** The map that parsing.FieldLabelParser reads back; customLabel only when set. */
    public final Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type);
        if (customLabel != null) map.put("customLabel", customLabel);
        return map;
    }
}
