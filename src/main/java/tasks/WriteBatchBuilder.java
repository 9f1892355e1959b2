/*
 * Collects set mutations for one batch and commits them together through the client at most once.
 * Each set validates the reference and parses the data into a mutation, and commit hands the whole
 * list to the client's write.
 */
package tasks;

import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.Map;

/** A Firestore write batch: mutations collected, then committed together once. */
public final class WriteBatchBuilder {
    public ArrayList<mutation.Mutation> mutations = new ArrayList<>();
    public boolean committed;
    public FirebaseFirestore firestore;

    public void verifyNotCommitted() {
        if (committed) {
            throw new IllegalStateException("A write batch can no longer be used after commit() has been called.");
        }
    }

    public WriteBatchBuilder set(firestoreapi.DocumentRef ref, Map data, firestoreapi.SetMode mode) {
        firestore.validateReference(ref);
        verifyNotCommitted();
        mutations.add(firestore.userDataReader.parseSetData(ref.key, data, mode));
        return this;
    }

    public PendingTask commit() {
        verifyNotCommitted();
        // Marked before the empty check, so even an empty batch cannot be reused.
        committed = true;
        // An empty batch completes at once with a null result and never starts the client.
        if (mutations.isEmpty()) {
            TaskCompletion done = new TaskCompletion();
            done.setResult(null);
            return done.task;
        }
        return firestore.clientHolder.ensureClient().write(mutations);
    }
}
