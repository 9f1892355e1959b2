package util;

/** Takes each row of a query's cursor in turn. */
public interface RowConsumer {
    void accept(Object row);
}
