/*
 * Protobuf enum for array index configuration; each constant reports its wire number through
 * getNumber.
 */
package app.firestore.index;

import logging.Logger;

import com.google.protobuf.Internal;

public enum ArrayConfig implements Internal.EnumLite {
    ARRAY_CONFIG_UNSPECIFIED(0),
    CONTAINS(1),
    UNRECOGNIZED(-1);

    public final int number;

    ArrayConfig(int i) {
        this.number = i;
    }

    @Override
    public final int getNumber() {
        // UNRECOGNIZED logs an error and returns 0 instead of its stored -1.
        if (this != UNRECOGNIZED) {
            return this.number;
        }
        Logger.error("Can't get the number of an unknown enum value.");
        return 0;
    }
}
