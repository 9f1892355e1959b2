package pipeline;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** select, distinct, add_fields and remove_fields: a stage over named expressions. */
public final class FieldsStage extends Stage {
    public final Map<String, Expression> fields;

    public FieldsStage(String name, Map<String, Expression> fields) {
        super(name, StageOptions.EMPTY);
        this.fields = fields;
    }

    /** The expressions by output name; each item is a Selectable or a field path. */
    public static Map<String, Expression> byAlias(Object first, Object... rest) {
        Map<String, Expression> fields = new LinkedHashMap<>();
        put(fields, first);
        for (Object item : rest) {
            put(fields, item);
        }
        return Collections.unmodifiableMap(fields);
    }

    private static void put(Map<String, Expression> fields, Object item) {
        Selectable selectable = item instanceof String ? new Field((String) item) : (Selectable) item;
        fields.put(selectable.alias(), selectable.expression());
    }
}
