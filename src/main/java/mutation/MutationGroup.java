/*
 * Groups the mutations of one batch with its id and local write time. getKeys collects the
 * distinct documents they touch.
 */
package mutation;

import java.util.HashSet;
import java.util.List;

/** The mutations of one local write, applied together under one batch id. */
public final class MutationGroup implements java.io.Serializable {
    public final int batchId;
    public final time.WriteTime localWriteTime;
    public final List<Mutation> mutations;

    public MutationGroup(int batchId, time.WriteTime localWriteTime, List<Mutation> mutations) {
        this.batchId = batchId;
        this.localWriteTime = localWriteTime;
        this.mutations = mutations;
    }

    public HashSet<model.DocumentKey> getKeys() {
        // A new set is built on each call. Two mutations of the same path count once, because
        // DocumentKey equality is by path.
        HashSet<model.DocumentKey> keys = new HashSet<>();
        for (Mutation mutation : mutations) {
            keys.add(mutation.key);
        }
        return keys;
    }
}
