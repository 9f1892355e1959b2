package app.sync;

import app.util.QueryTargetMessage;
import app.util.StructuredQueryMessage;

import com.google.protobuf.d0_2;

/** Encodes the client's queries as the backend's wire messages. */
public final class ProtoEncoder {
    public final model.DatabaseId databaseId;

    public ProtoEncoder(model.DatabaseId databaseId) {
        this.databaseId = databaseId;
    }

    /**
     * The query target: the parent is the document the queried collection sits under (the
     * database root for a top-level collection), or the path itself for a collection group.
     */
    public QueryTargetMessage encodeQueryTarget(firestorecore.TargetSpec target) {
        model.ResourcePath path = target.path;
        StringBuilder parent = new StringBuilder("projects/").append(databaseId.projectId)
                .append("/databases/").append(databaseId.databaseId).append("/documents");
        int parentLength = target.collectionGroup != null ? path.length() : path.length() - 1;
        for (int i = 0; i < parentLength; i++) {
            parent.append('/').append(path.getSegment(i));
        }
        d0_2 queryBuilder = StructuredQueryMessage.newBuilder();
        queryBuilder.d();
        StructuredQueryMessage.setTarget((StructuredQueryMessage) queryBuilder.i, target);
        d0_2 builder = QueryTargetMessage.newBuilder();
        builder.d();
        QueryTargetMessage.setParent((QueryTargetMessage) builder.i, parent.toString());
        QueryTargetMessage.setStructuredQuery((QueryTargetMessage) builder.i, (StructuredQueryMessage) queryBuilder.b());
        return (QueryTargetMessage) builder.b();
    }
}
