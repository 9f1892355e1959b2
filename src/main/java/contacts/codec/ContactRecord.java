package contacts.codec;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A contact as it is replied to Dart: its id, display name and the properties that were read. */
public final class ContactRecord {
    public final String id;
    public final String displayName;
    public final Map<String, Object> properties;

    /**
     * Each set bit of defaults gives a parameter its default instead of the value passed: bit 1
     * the display name (null), bit 2 the properties (none).
     */
    public ContactRecord(String id, String displayName, Map<String, Object> properties, int defaults) {
        this.id = id;
        this.displayName = (defaults & 2) != 0 ? null : displayName;
        this.properties = (defaults & 4) != 0 ? Collections.emptyMap() : properties;
    }

    /** Map(id, displayName, then each property under its name). */
    public final Map<String, Object> encode() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", id);
        map.put("displayName", displayName);
        map.putAll(properties);
        return map;
    }
}
