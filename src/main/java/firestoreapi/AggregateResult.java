package firestoreapi;

import java.util.Map;

/** The values of an aggregate query, keyed by the aggregates' aliases. */
public final class AggregateResult {
    public final AggregateRequest query;
    private final Map<String, Object> data;

    public AggregateResult(AggregateRequest query, Map<String, Object> data) {
        this.query = query;
        this.data = data;
    }

    /** The value of the aggregate; a sum is a Long or a Double, an average a Double or null. */
    public Object getValue(Aggregate aggregate) {
        if (!data.containsKey(aggregate.alias)) {
            throw new IllegalArgumentException("'" + aggregate.alias + "' is not a valid aggregate field for this query.");
        }
        return data.get(aggregate.alias);
    }

    /** The value as a Number, or null. */
    public Object getNumeric(Aggregate aggregate) {
        Object value = getValue(aggregate);
        if (value != null && !(value instanceof Number)) {
            throw new RuntimeException("AggregateField '" + aggregate.alias + "' is not a number, but it's a " + value.getClass().getName());
        }
        return value;
    }

    public long getCount() {
        Number count = (Number) getNumeric(new CountAggregate());
        if (count == null) {
            throw new IllegalArgumentException("RunAggregationQueryResponse alias " + "count" + " is null");
        }
        return count.longValue();
    }
}
