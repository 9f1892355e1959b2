package firestorecore;

import java.util.List;

/** A listened query's results at one moment, with whether they come from the cache and carry local writes. */
public record ViewSnapshot(targets.ListenQuery query, List<model.Document> documents, boolean fromCache, boolean hasPendingWrites) {
}
