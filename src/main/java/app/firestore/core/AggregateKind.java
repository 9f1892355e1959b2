package app.firestore.core;

/** The kind of an aggregation the Dart side asks for. */
public enum AggregateKind {
    COUNT(0),
    SUM(1),
    AVERAGE(2);

    public final int number;

    AggregateKind(int i) {
        this.number = i;
    }
}
