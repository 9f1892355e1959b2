package firestoreapi;

/** Told each event of a listened query or document: a value, or the error that ended it. */
public interface EventListener {
    void onEvent(Object value, FirestoreError error);
}
