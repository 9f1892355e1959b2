/*
 * Pairs a query with its aggregates and runs them on the Firestore client's queue, completing a
 * task with an AggregateResult. The client is created if needed and checked before anything is
 * queued.
 */
package firestoreapi;

import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;

import picker.BackgroundTask;

/** Aggregations over the documents of a query, computed by the backend. */
public final class AggregateRequest {
    public final FirebaseFirestore firestore;
    public final firestorecore.QuerySpec query;
    /** The aggregates (firestoreapi.Aggregate). */
    public final ArrayList aggregates;

    public AggregateRequest(FirebaseFirestore firestore, firestorecore.QuerySpec query, ArrayList aggregates) {
        this.firestore = firestore;
        this.query = query;
        this.aggregates = aggregates;
    }

    /** Asks the backend; the task gives an AggregateResult. */
    public tasks.PendingTask fetch() {
        firestorecore.FirestoreClient client = firestore.clientHolder.ensureClient();
        // A terminated client makes fetch fail here, before any work is queued.
        client.verifyNotTerminated();
        tasks.TaskCompletion result = new tasks.TaskCompletion();
        // The work runs on the client's queue; BackgroundTask (kind 7) is given the TaskCompletion
        // to fill.
        client.queue.enqueue(() -> {
            new BackgroundTask(client, query, aggregates, result, 7).run();
            return null;
        });
        // Runnable::run runs the continuation inline on the completing thread, wrapping the raw
        // alias-to-value map.
        return result.task.continueWith(Runnable::run, task -> new AggregateResult(this, (java.util.Map<String, Object>) task.getResult()));
    }
}
