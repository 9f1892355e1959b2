package app.sync;

import java.util.ArrayList;
import java.util.List;

/** The current user's local writes not yet acknowledged by the backend, oldest first. */
public final class MutationQueue {
    public final ArrayList<mutation.MutationGroup> batches = new ArrayList<>();
    public int nextBatchId = 1;
    /** The write stream's resume token. */
    public com.google.protobuf.m_2 lastStreamToken;

    public void setLastStreamToken(com.google.protobuf.m_2 token) {
        this.lastStreamToken = token;
    }

    public mutation.MutationGroup addBatch(time.WriteTime localWriteTime, List<mutation.Mutation> mutations) {
        mutation.MutationGroup batch = new mutation.MutationGroup(nextBatchId++, localWriteTime, mutations);
        batches.add(batch);
        return batch;
    }

    /** The batch with this id, or null. */
    public mutation.MutationGroup lookupBatch(int batchId) {
        for (mutation.MutationGroup batch : batches) {
            if (batch.batchId == batchId) {
                return batch;
            }
        }
        return null;
    }

    /** The first batch after the given id, or null. */
    public mutation.MutationGroup nextBatchAfter(int batchId) {
        for (mutation.MutationGroup batch : batches) {
            if (batch.batchId > batchId) {
                return batch;
            }
        }
        return null;
    }

    public void removeBatch(mutation.MutationGroup batch) {
        batches.remove(batch);
    }

    /** Checks that the batches are still in id order. */
    public void checkConsistency() {
        for (int i = 1; i < batches.size(); i++) {
            app.util.AppUtils.checkCondition("Mutation batches out of order at %s", batches.get(i - 1).batchId < batches.get(i).batchId, i);
        }
    }

    /** The id of the newest batch, or -1 when the queue is empty. */
    public int lastBatchId() {
        return batches.isEmpty() ? -1 : batches.get(batches.size() - 1).batchId;
    }

    public List<mutation.MutationGroup> allBatches() {
        return new ArrayList<>(batches);
    }
}
