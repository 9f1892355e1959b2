package app.sync;

import java.util.HashSet;

public final class RejectBatchTask implements concurrency.Producer {
    public final int batchId;
    public final LocalStore store;

    @Override
    public final Object get() {
        mutation.MutationGroup mutationBatch;

        LocalStore localStore = store;
        MutationQueue mutationQueue = (MutationQueue) localStore.mutationQueue;
        mutationBatch = mutationQueue.lookupBatch(batchId);
        app.util.AppUtils.checkCondition("Attempt to reject nonexistent batch!", mutationBatch != null);
        MutationQueue mutationQueue2 = (MutationQueue) localStore.mutationQueue;
        mutationQueue2.removeBatch(mutationBatch);
        MutationQueue mutationQueue3 = (MutationQueue) localStore.mutationQueue;
        mutationQueue3.checkConsistency();

        ReferenceTracker referenceTracker = (ReferenceTracker) localStore.referenceTracker;
        referenceTracker.removeBatchReferences(batchId);
        DocumentsView documentsView = (DocumentsView) localStore.documentsView;
        HashSet hashSet = mutationBatch.getKeys();
        documentsView.applyChanges(((DocumentCache) documentsView.remoteDocuments).getAll(hashSet));

        return ((DocumentsView) localStore.documentsView).getDocuments(mutationBatch.getKeys());
    }

    public RejectBatchTask(LocalStore localStore, int batchId) {
        this.store = localStore;
        this.batchId = batchId;
    }
}
