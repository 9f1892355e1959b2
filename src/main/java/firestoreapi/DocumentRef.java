package firestoreapi;

import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** A document of a Firestore instance, to read and write. */
public final class DocumentRef {
    public final model.DocumentKey key;
    public final FirebaseFirestore firestore;

    public DocumentRef(model.DocumentKey key, FirebaseFirestore firestore) {
        this.key = key;
        this.firestore = firestore;
    }

    public String getPathString() {
        return key.path.canonicalString();
    }

    /** Reads the document; source 0 = server or else cache, 1 = server only, 2 = cache only. */
    public tasks.PendingTask fetch(int source) {
        return firestore.clientHolder.ensureClient().getDocument(this, source);
    }

    /** Updates the given fields; the document must exist. The rest alternates field and value. */
    public tasks.PendingTask updateFields(FieldKey field, Object value, Object[] rest) {
        firestorecore.ParsedUpdate parsed = firestore.userDataReader.parseUpdateData(util.ArgumentCollector.collectUpdateArgs(field, value, rest));
        return writeMutations(Arrays.asList(new mutation.PatchMutation(key, parsed.data, parsed.fieldMask,
                mutation.Precondition.exists(true), parsed.fieldTransforms)));
    }

    public tasks.PendingTask remove() {
        return writeMutations(Arrays.asList(new mutation.DeleteMutation(key, mutation.Precondition.NONE)));
    }

    public tasks.PendingTask write(Map data, SetMode mode) {
        return writeMutations(Arrays.asList(firestore.userDataReader.parseSetData(key, data, mode)));
    }

    private tasks.PendingTask writeMutations(List<mutation.Mutation> mutations) {
        return firestore.clientHolder.ensureClient().write(mutations);
    }
}
