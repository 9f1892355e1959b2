package app.firestore.core;

/** One aggregation the Dart side asks for: its kind and, for sum and average, the field. */
public final class AggregateFieldSpec {
    public AggregateKind type;
    public String field;
}
