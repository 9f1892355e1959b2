package app.firestore.index;

import logging.Logger;

import com.google.protobuf.k0_2;

public enum QueryScope implements k0_2 {
    QUERY_SCOPE_UNSPECIFIED(0),
    COLLECTION(1),
    COLLECTION_GROUP(2),
    UNRECOGNIZED(-1);

    public final int number;

    QueryScope(int i) {
        this.number = i;
    }

    @Override
    public final int a() {
        if (this != UNRECOGNIZED) {
            return this.number;
        }
        Logger.error("Can't get the number of an unknown enum value.");
        return 0;
    }
}
