/*
 * Protobuf enum for index query scope, either collection or collection group, exposing wire
 * numbers via getNumber.
 */
package app.firestore.index;

import logging.Logger;

import com.google.protobuf.Internal;

public enum QueryScope implements Internal.EnumLite {
    QUERY_SCOPE_UNSPECIFIED(0),
    COLLECTION(1),
    COLLECTION_GROUP(2),
    UNRECOGNIZED(-1);

    public final int number;

    QueryScope(int i) {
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
