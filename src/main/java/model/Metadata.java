package model;

import java.util.LinkedHashMap;
import java.util.Map;

/** Where a contact field is stored: its data row id and raw contact id. */
public final class Metadata {
    public final String dataId;
    public final String rawContactId;

    public Metadata(String dataId, String rawContactId) {
        this.dataId = dataId;
        this.rawContactId = rawContactId;
    }

    /** The map that meta.MetadataParser reads back. */
    public final Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("dataId", dataId);
        map.put("rawContactId", rawContactId);
        return map;
    }
}
