/*
 * Queues a batch of mutations and returns its batch id with the resulting local view of the given
 * keys.
 */
package app.sync;

import java.util.HashSet;
import java.util.List;

/** The "Locally write mutations" transaction: queues the batch and updates the local view. */
public final class LocalWriteCallable implements concurrency.Producer {
    public final LocalStore localStore;
    public final HashSet<model.DocumentKey> keys;
    public final List<mutation.Mutation> mutations;
    public final time.WriteTime writeTime;

    public LocalWriteCallable(LocalStore localStore, HashSet keys, List mutations, time.WriteTime writeTime) {
        this.localStore = localStore;
        this.keys = keys;
        this.mutations = mutations;
        this.writeTime = writeTime;
    }

    @Override
    public Object get() {
        // The batch is queued before the overlays are recomputed; in the other order, applyChanges
        // would not see the new writes.
        mutation.MutationGroup batch = localStore.mutationQueue.addBatch(writeTime, mutations);
        // Starting from the cached documents replays every queued batch on these keys, not just
        // this one.
        localStore.documentsView.applyChanges(localStore.remoteDocuments.getAll(keys));
        return new LocalWriteResult(batch.batchId, localStore.documentsView.getDocuments(keys));
    }
}
