package app.util;

import com.google.protobuf.d0_2;
import com.google.protobuf.f0_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Wire message: the RunAggregationQuery response, the value of each aggregation keyed by its
 * server alias (a Long count or sum, a Double sum or average, or null when there is nothing to
 * average).
 */
public final class AggregationResponse extends f0_2 {
    private static final AggregationResponse DEFAULT = new AggregationResponse();

    private Map<String, Object> aggregateFields = Collections.emptyMap();

    public static AggregationResponse getDefaultInstance() {
        return DEFAULT;
    }

    public static d0_2 newBuilder() {
        return new d0_2(DEFAULT);
    }

    public static void putAggregateField(AggregationResponse message, String alias, Object value) {
        HashMap<String, Object> map = new HashMap<>(message.aggregateFields);
        map.put(alias, value);
        message.aggregateFields = Collections.unmodifiableMap(map);
    }

    public Map<String, Object> getAggregateFields() {
        return aggregateFields;
    }
}
