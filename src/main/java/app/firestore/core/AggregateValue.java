package app.firestore.core;

/** One aggregation result sent to the Dart side; value is null when there was nothing to average. */
public final class AggregateValue {
    public AggregateKind type;
    public String field;
    public Double value;
}
