package firestoreapi;

import java.util.Objects;

/**
 * An aggregation over a query's documents: its operator and field give its alias ("count",
 * "sum_price"), and two aggregates with the same alias are equal.
 */
public abstract class Aggregate {
    public final String operator;
    /** The dotted field path; empty for a count. */
    public final String fieldName;
    public final String alias;

    protected Aggregate(String operator, String fieldName) {
        this.operator = operator;
        this.fieldName = fieldName;
        this.alias = fieldName.isEmpty() ? operator : operator + "_" + fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Aggregate && alias.equals(((Aggregate) other).alias)
                && fieldName.equals(((Aggregate) other).fieldName) && operator.equals(((Aggregate) other).operator);
    }

    @Override
    public int hashCode() {
        return Objects.hash(operator, fieldName);
    }
}
