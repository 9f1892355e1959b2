package app.sync;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The local store: the mutation queue, the local documents and the targets being listened to,
 * all changed through {@link #delegate}'s transactions.
 */
public final class LocalStore {
    /** The persistence runner. */
    public final persistence.Persistence delegate;
    public MutationQueue mutationQueue = new MutationQueue();
    /** The documents as the backend last sent them. */
    public final DocumentCache remoteDocuments = new DocumentCache();
    /** Local write overlays per batch. */
    public final ReferenceTracker referenceTracker = new ReferenceTracker();
    /** The documents with the local writes applied. */
    public final DocumentsView documentsView;
    public final BundleStore bundleCache = new BundleStore(2, new HashMap<>());
    /** The saved named queries by name. */
    public final HashMap<String, bundle.NamedQueryEntry> namedQueries = new HashMap<>();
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

    public LocalStore(persistence.Persistence persistence) {
        this.delegate = persistence;
        this.documentsView = new DocumentsView(remoteDocuments, this);
        this.targetListener = targetData -> {
            persistence.getTargetCache().addTarget(targetData);
            targets.put(targetData.targetId, targetData);
            queries.put(targetData.query, targetData.targetId);
        };
    }

    /** Makes the user's mutation queue and local view the current ones. */
    public void switchUser(auth.UserId user) {
        throw new UnsupportedOperationException("per-user mutation queues");
    }
}
