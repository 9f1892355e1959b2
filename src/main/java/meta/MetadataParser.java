package meta;

import java.util.Map;

import model.Metadata;

/** Reads the map that Metadata.toMap() writes; a non-String id becomes null. */
public final class MetadataParser {
    private MetadataParser() {
    }

    public static Metadata parse(Map<?, ?> map) {
        Object dataId = map.get("dataId");
        Object rawContactId = map.get("rawContactId");
        return new Metadata(dataId instanceof String ? (String) dataId : null,
            rawContactId instanceof String ? (String) rawContactId : null);
    }
}
