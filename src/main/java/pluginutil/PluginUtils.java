package pluginutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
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
    public static Object runQuery(firestoreapi.NamedQuery query, int source) throws Exception {
        com.google.firebase.firestore.FirebaseFirestore firestore = query.firestore;
        firestorecore.FirestoreClient client = firestore.clientHolder.ensureClient();
        client.verifyNotTerminated();
        firestorecore.TargetSpec target = query.query.toTarget(query.query.orderBy);
        remote.RemoteStore remoteStore = client.remoteStore;
        boolean fromCache = source == 2 || source == 0 && !remoteStore.canUseNetwork;
        if (source == 1 && !remoteStore.canUseNetwork) {
            throw new firestoreapi.FirestoreError("Failed to get documents from server.", firestoreapi.ErrorCode.UNAVAILABLE);
        }
        List<model.Document> documents = (List<model.Document>) tasks.TaskUtils.await(fromCache
                ? client.queue.enqueue(() -> localDocuments(client.localStore, target))
                : remoteStore.datastore.call("RunQuery", remoteStore.datastore.serializer.encodeQueryTarget(target)));
        if (query.query.limitType == firestorecore.LimitType.LIMIT_TO_LAST) {
            documents = new ArrayList<>(documents);
            java.util.Collections.reverse(documents);
        }
        return toQuerySnapshotData(firestore, documents, null, fromCache);
    }

    /**
     * The plug-in's query snapshot of the documents: each document, the changes and the metadata.
     * With no previous documents each is added; else the changes are those since the previous ones.
     */
    public static Map<String, Object> toQuerySnapshotData(com.google.firebase.firestore.FirebaseFirestore firestore, List<model.Document> documents,
            List<model.Document> previous, boolean fromCache) {
        List<Object> snapshots = new ArrayList<>();
        List<Object> changes = new ArrayList<>();
        // Each previous document's place; what is left after the new documents were matched was removed.
        java.util.LinkedHashMap<model.DocumentKey, Integer> oldIndexes = new java.util.LinkedHashMap<>();
        for (int i = 0; previous != null && i < previous.size(); i++) {
            oldIndexes.put(previous.get(i).key, i);
        }
        boolean pending = false;
        for (model.Document document : documents) {
            Object snapshot = toDocumentData(firestore, document, fromCache);
            Integer oldIndex = oldIndexes.remove(document.key);
            if (oldIndex == null || !java.util.Objects.equals(previous.get(oldIndex).data, document.data)) {
                changes.add(Map.of("type", oldIndex == null ? "added" : "modified", "document", snapshot, "oldIndex", oldIndex == null ? -1 : oldIndex,
                        "newIndex", snapshots.size()));
            }
            snapshots.add(snapshot);
            pending |= document.hasLocalMutations;
        }
        for (int oldIndex : oldIndexes.values()) {
            changes.add(Map.of("type", "removed", "document", toDocumentData(firestore, previous.get(oldIndex), fromCache), "oldIndex", oldIndex, "newIndex", -1));
        }
        return Map.of("documents", snapshots, "documentChanges", changes, "metadata", Map.of("hasPendingWrites", pending, "isFromCache", fromCache));
    }

    /** The plug-in's snapshot of one document of a query snapshot. */
    private static Object toDocumentData(com.google.firebase.firestore.FirebaseFirestore firestore, model.Document document, boolean fromCache) {
        return toSnapshotData(new firestoreapi.DocumentSnap(firestore, document.key, document, fromCache, document.hasLocalMutations), null);
    }

    /** The documents of the local view that the target selects, in its order. */
    private static List<model.Document> localDocuments(app.sync.LocalStore store, firestorecore.TargetSpec target) {
        HashSet<model.DocumentKey> keys = new HashSet<>(store.remoteDocuments.documents.keySet());
        keys.addAll(store.referenceTracker.overlays.keySet());
        Map<model.DocumentKey, model.Document> local = store.documentsView.getDocuments(keys);
        HashMap<String, Map<String, Object>> fields = new HashMap<>();
        for (model.Document document : local.values()) {
            if (document.exists()) {
                fields.put(document.key.toString(), document.data);
            }
        }
        List<model.Document> result = new ArrayList<>();
        // The client selects documents by the same rules as the backend.
        for (String path : firestorecore.QueryEvaluator.evaluate(target, fields).keySet()) {
            result.add(local.get(model.DocumentKey.fromPathString(path)));
        }
        return result;
    }
}
