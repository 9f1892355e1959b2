package pluginutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Conversions between the plug-in's messages and the Firestore API. */
public final class PluginUtils {
    /** 0 server or else cache, 1 server, 2 cache. */
    public static int toSource(firestoreplugin.Source source) {
        return source == null ? 0 : source.ordinal();
    }

    public static store.SnapshotMode toTimestampBehavior(firestoreplugin.ServerTimestampBehavior behavior) {
        return behavior == null ? store.SnapshotMode.NONE : store.SnapshotMode.values()[behavior.ordinal()];
    }

    /** The snapshot as the plug-in sends it: path, data (null if missing) and metadata. */
    public static Object toSnapshotData(firestoreapi.DocumentSnap snapshot, store.SnapshotMode timestampBehavior) {
        HashMap<String, Object> metadata = new HashMap<>();
        metadata.put("hasPendingWrites", snapshot.hasPendingWrites);
        metadata.put("isFromCache", snapshot.fromCache);
        HashMap<String, Object> result = new HashMap<>();
        result.put("path", snapshot.key.path.canonicalString());
        result.put("data", snapshot.exists() ? snapshot.document.data : null);
        result.put("metadata", metadata);
        return result;
    }

    /** Field paths given as lists of names, or as dotted strings. */
    public static List<firestoreapi.FieldKey> toFieldPaths(List paths) {
        List<firestoreapi.FieldKey> result = new ArrayList<>();
        for (Object path : paths) {
            result.add(path instanceof String ? firestoreapi.FieldKey.fromDotted((String) path)
                    : new firestoreapi.FieldKey(new model.FieldPath((List<String>) path)));
        }
        return result;
    }

    /** The named query's parameters as the query reads them. */
    public static Map<String, Object> toParameterMap(Map<String, Object> parameters) {
        return parameters == null ? new HashMap<>() : new HashMap<>(parameters);
    }

    /** Runs the resolved query from the given source and gives the plug-in's query snapshot. */
    public static Object runQuery(firestoreapi.NamedQuery query, int source) {
        throw new UnsupportedOperationException("running a named query's results (issue 15)");
    }
}
