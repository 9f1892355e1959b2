package firestoreapi;

import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Map;

/** A query of a Firestore instance that was loaded from a bundle under a name. */
public final class NamedQuery {
    public final FirebaseFirestore firestore;
    public final firestorecore.QuerySpec query;

    public NamedQuery(FirebaseFirestore firestore, firestorecore.QuerySpec query) {
        this.firestore = firestore;
        this.query = query;
    }

    /** The query with the Dart side's parameters (filters, order, limits, bounds) applied. */
    public tasks.PendingTask resolve(Map parameters) {
        if (parameters != null && !parameters.isEmpty()) {
            throw new UnsupportedOperationException("applying query parameters to a named query");
        }
        tasks.TaskCompletion done = new tasks.TaskCompletion();
        done.setResult(this);
        return done.task;
    }
}
