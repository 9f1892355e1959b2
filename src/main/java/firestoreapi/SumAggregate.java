package firestoreapi;

/** The sum of a numeric field over the matching documents. */
public final class SumAggregate extends Aggregate {
    public SumAggregate(FieldKey field, String operator) {
        super(operator, field.toString());
    }
}
