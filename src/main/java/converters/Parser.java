/*
 * Turns a decoded map into Identifiers when its kind is 25, and refuses every other kind when it
 * is applied.
 */
package converters;

import contacts.codec.Identifiers;

import functions.Converter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Converts a map to a contact value; kind 25 reads contacts.codec.Identifiers. */
public final class Parser implements Converter {
    public final int kind;

    public Parser(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object input) {
        // The kind is checked on each apply, not in the constructor, so a Parser of another kind
        // can be built but fails on first use.
        if (kind != 25) {
            throw new UnsupportedOperationException("Parser kind " + kind);
        }
        // Map(lookupKey?, rawContactIds?) -> Identifiers; non-String values are left out.
        Map<?, ?> map = (Map<?, ?>) input;
        Object lookupKey = map.get("lookupKey");
        // rawContactIds is never null. For example, {lookupKey: 7, rawContactIds: ["3", 4]} gives
        // (null, ["3"]), and a missing or non-list value gives an empty list.
        List<String> rawContactIds = new ArrayList<>();
        Object ids = map.get("rawContactIds");
        if (ids instanceof List) {
            for (Object id : (List<?>) ids) {
                if (id instanceof String) rawContactIds.add((String) id);
            }
        }
        return new Identifiers(lookupKey instanceof String ? (String) lookupKey : null, rawContactIds);
    }
}
