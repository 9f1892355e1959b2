/*
 * Ties each document operation kind to its fixed integer number.
 */
package app.firestore.core;

public enum OperationType {
    GET(0),
    UPDATE(1),
    SET(2),
    DELETE_TYPE(3);

    public final int number;

    OperationType(int i) {
        this.number = i;
    }
}
