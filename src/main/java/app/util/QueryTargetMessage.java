/*
 * Pairs a parent resource path with the structured query to run under it. The static setters
 * reject null through getClass, and newBuilder starts a d0_2 from the shared default instance.
 */
package app.util;

import com.google.protobuf.d0_2;
import com.google.protobuf.f0_2;

/** Wire message: a query target, the parent resource path and the structured query under it. */
public final class QueryTargetMessage extends f0_2 {
    private static final QueryTargetMessage DEFAULT = new QueryTargetMessage();

    private String parent = "";
    private StructuredQueryMessage structuredQuery;

    public static d0_2 newBuilder() {
        return new d0_2(DEFAULT);
    }

    public static void setParent(QueryTargetMessage message, String parent) {
        parent.getClass();
        message.parent = parent;
    }

    public static void setStructuredQuery(QueryTargetMessage message, StructuredQueryMessage query) {
        query.getClass();
        message.structuredQuery = query;
    }

    public String getParent() {
        return parent;
    }

    public StructuredQueryMessage getStructuredQuery() {
        // Callers get the shared default message instead of null while no query has been set.
        return structuredQuery != null ? structuredQuery : StructuredQueryMessage.getDefaultInstance();
    }
}
