package firestoreapi;

/** A document read at one moment: its fields (none if it does not exist) and where they came from. */
public final class DocumentSnap {
    public final com.google.firebase.firestore.FirebaseFirestore firestore;
    public final model.DocumentKey key;
    /** Null when the document does not exist. */
    public final model.Document document;
    public final boolean fromCache;
    public final boolean hasPendingWrites;

    public DocumentSnap(com.google.firebase.firestore.FirebaseFirestore firestore, model.DocumentKey key,
            model.Document document, boolean fromCache, boolean hasPendingWrites) {
        this.firestore = firestore;
        this.key = key;
        this.document = document;
        this.fromCache = fromCache;
        this.hasPendingWrites = hasPendingWrites;
    }

    public boolean exists() {
        return document != null && document.exists();
    }
}
