package firestorecore;

/** Told each new value of a listened query or document, or the error that ends the listen. */
public interface EventListener {
    void onEvent(Object value, firestoreapi.FirestoreError error);
}
