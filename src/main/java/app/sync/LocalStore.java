package app.sync;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The local store: the mutation queue, the local documents and the targets being listened to,
 * all changed through {@link #persistence}'s transactions.
 */
public final class LocalStore {
    public final persistence.Persistence persistence;
    public MutationQueue mutationQueue;
    /** The documents as the backend last sent them. */
    public final DocumentCache remoteDocuments;
    /** Local write overlays per batch. */
    public final ReferenceTracker referenceTracker = new ReferenceTracker();
    /** The overlays in SQLite when the cache is persistent, else null. */
    public final OverlayCache overlayCache;
    /** The documents with the local writes applied. */
    public final DocumentsView documentsView;
    public final BundleStore bundleCache;
    /** The saved named queries by name. */
    public final HashMap<String, bundle.NamedQueryEntry> namedQueries;
    public final TargetIdGenerator targetIds = new TargetIdGenerator();
    /** Adds new targets to the target cache. */
    public final TargetListener targetListener;
    /** The active targets by target id. */
    public final SparseArray<TargetData> targets = new SparseArray<>();
    /** Target ids by query. */
    public final HashMap<targets.ListenQuery, Integer> queries = new HashMap<>();
    /** The documents each target references locally. */
    public final ReferenceSet referenceSet = new ReferenceSet();
    /** The configured field indexes. */
    public final HashSet<Object> indexes = new HashSet<>();
    public volatile boolean indexAutoCreation;
    /** The user whose mutation queue is current, and the queues of the others. */
    public auth.UserId user = auth.UserId.UNAUTHENTICATED;
    private final HashMap<auth.UserId, MutationQueue> userQueues = new HashMap<>();

    public LocalStore(persistence.Persistence persistence) {
        this.persistence = persistence;
        this.mutationQueue = new MutationQueue(persistence.db, user);
        this.remoteDocuments = new DocumentCache(persistence.db);
        this.namedQueries = new SqlStore.StoredMap<>(persistence.db, "named_queries");
        this.overlayCache = persistence.db == null ? null : new OverlayCache(persistence.db);
        this.bundleCache = persistence.db == null ? new BundleStore(2, new HashMap<>()) : new BundleStore(1, new SqlStore(persistence.db));
        this.documentsView = new DocumentsView(remoteDocuments, this);
        this.targetListener = targetData -> {
            persistence.getTargetCache().addTarget(targetData);
            targets.put(targetData.targetId, targetData);
            queries.put(targetData.query, targetData.targetId);
        };
    }

    /** Makes the user's mutation queue and local view the current ones. */
    public void switchUser(auth.UserId user) {
        userQueues.put(this.user, mutationQueue);
        this.user = user;
        mutationQueue = userQueues.computeIfAbsent(user, id -> new MutationQueue(persistence.db, id));
        HashSet<model.DocumentKey> keys = new HashSet<>(referenceTracker.overlays.keySet());
        for (mutation.MutationGroup batch : mutationQueue.batches) {
            keys.addAll(batch.getKeys());
        }
        documentsView.applyChanges(remoteDocuments.getAll(keys));
    }

    /** Removes the acknowledged batch and applies its writes to the cached documents at the commit version. */
    public java.util.Map<model.DocumentKey, model.Document> acknowledgeBatch(mutation.MutationGroup batch, long version) {
        mutationQueue.removeBatch(batch);
        HashSet<model.DocumentKey> keys = batch.getKeys();
        java.util.Map<model.DocumentKey, model.Document> documents = remoteDocuments.getAll(keys);
        for (mutation.Mutation write : batch.mutations) {
            model.Document document = documents.get(write.key);
            if (write.precondition.isValidFor(document)) {
                documents.put(write.key, new model.Document(write.key, write.applyTo(document.data), version, false));
                remoteDocuments.add(documents.get(write.key));
            } else {
                // What the backend holds is not known here: the document is left out of the cache.
                documents.put(write.key, new model.Document(write.key, null, 0, false));
                remoteDocuments.documents.remove(write.key);
            }
        }
        documentsView.applyChanges(documents);
        return documentsView.getDocuments(keys);
    }
}
