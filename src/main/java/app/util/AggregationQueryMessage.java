package app.util;

import com.google.protobuf.d0_2;
import com.google.protobuf.f0_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Wire message: a structured query and the aggregations to compute over its results. */
public final class AggregationQueryMessage extends f0_2 {
    private static final AggregationQueryMessage DEFAULT = new AggregationQueryMessage();

    private StructuredQueryMessage structuredQuery;
    private List<AggregationMessage> aggregations = Collections.emptyList();

    public static d0_2 newBuilder() {
        return new d0_2(DEFAULT);
    }

    public static void setStructuredQuery(AggregationQueryMessage message, StructuredQueryMessage query) {
        query.getClass();
        message.structuredQuery = query;
    }

    public static void addAllAggregations(AggregationQueryMessage message, Iterable<AggregationMessage> values) {
        // The list is replaced, never changed in place, so built copies keep their own.
        ArrayList<AggregationMessage> list = new ArrayList<>(message.aggregations);
        for (AggregationMessage value : values) {
            value.getClass();
            list.add(value);
        }
        message.aggregations = Collections.unmodifiableList(list);
    }

    public StructuredQueryMessage getStructuredQuery() {
        return structuredQuery;
    }

    public List<AggregationMessage> getAggregations() {
        return aggregations;
    }
}
