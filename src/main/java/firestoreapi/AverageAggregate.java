package firestoreapi;

/** The average of a numeric field over the matching documents. */
public final class AverageAggregate extends Aggregate {
    public AverageAggregate(FieldKey field, String operator) {
        super(operator, field.toString());
    }
}
