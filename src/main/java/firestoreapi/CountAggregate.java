package firestoreapi;

/** The number of matching documents. */
public final class CountAggregate extends Aggregate {
    public CountAggregate() {
        super("count", "");
    }
}
