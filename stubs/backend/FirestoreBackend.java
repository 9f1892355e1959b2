// Stand-in for the Firestore backend server: an in-memory database that answers the RPC methods
// the client sends, each answer computed from what was written.
package backend;

import java.util.HashMap;
import java.util.List;

/** One database of the backend. */
public final class FirestoreBackend {
    private static final HashMap<model.DatabaseId, FirestoreBackend> databases = new HashMap<>();

    /** The stored documents' fields by document path. */
    public final HashMap<String, java.util.Map<String, Object>> documents = new HashMap<>();

    public static synchronized FirestoreBackend forDatabase(model.DatabaseId databaseId) {
        return databases.computeIfAbsent(databaseId, id -> new FirestoreBackend());
    }

    /** The responses to one request of the named method ("google.firestore.v1.Firestore/..."). */
    public synchronized List<Object> handle(String fullMethodName, Object request) {
        throw new UnsupportedOperationException("backend method " + fullMethodName);
    }
}
