package firestoreapi;

import com.google.firebase.firestore.FirebaseFirestore;

/** A collection of a Firestore instance: the query over all its documents. */
public class CollectionRef {
    public final firestorecore.QuerySpec query;
    public final FirebaseFirestore firestore;

    public CollectionRef(firestorecore.QuerySpec query, FirebaseFirestore firestore) {
        this.query = query;
        this.firestore = firestore;
    }
}
