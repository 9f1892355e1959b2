/*
 * Holds the two parts of a RunAggregationQuery request, set through static setters that each take
 * the message to change. newBuilder starts a d0_2 from the shared default instance. Unlike the Avg
 * and Sum field getters, getStructuredAggregationQuery has no default fallback and answers null
 * until a query is set.
 */
package app.util;

import com.google.protobuf.d0_2;
import com.google.protobuf.f0_2;

/** Wire message: the RunAggregationQuery request (parent resource path and the aggregation query). */
public final class AggregationRequest extends f0_2 {
    private static final AggregationRequest DEFAULT = new AggregationRequest();

    private String parent = "";
    private AggregationQueryMessage structuredAggregationQuery;

    public static AggregationRequest getDefaultInstance() {
        return DEFAULT;
    }

    public static d0_2 newBuilder() {
        return new d0_2(DEFAULT);
    }

    public static void setParent(AggregationRequest message, String parent) {
        // getClass throws NullPointerException on a null argument before the field is touched, so
        // null is never stored.
        parent.getClass();
        message.parent = parent;
    }

    public static void setStructuredAggregationQuery(AggregationRequest message, AggregationQueryMessage query) {
        query.getClass();
        message.structuredAggregationQuery = query;
    }

    public String getParent() {
        return parent;
    }

    public AggregationQueryMessage getStructuredAggregationQuery() {
        return structuredAggregationQuery;
    }
}
