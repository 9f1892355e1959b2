/*
 * Protobuf enum for index sort direction, exposing each constant's wire number via getNumber.
 */
package app.firestore.index;

import logging.Logger;

import com.google.protobuf.Internal;

public enum OrderDirection implements Internal.EnumLite {
    ORDER_UNSPECIFIED(0),
    ASCENDING(1),
    DESCENDING(2),
    UNRECOGNIZED(-1);

    public final int number;

    OrderDirection(int i) {
        this.number = i;
    }

    @Override
    public final int getNumber() {
        // UNRECOGNIZED has no wire number, so it logs an error and falls back to 0.
        if (this != UNRECOGNIZED) {
            return this.number;
        }
        Logger.error("Can't get the number of an unknown enum value.");
        return 0;
    }
}
