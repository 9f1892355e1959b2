package app.firestore.index;

import logging.Logger;

import com.google.protobuf.k0_2;

public enum OrderDirection implements k0_2 {
    ORDER_UNSPECIFIED(0),
    ASCENDING(1),
    DESCENDING(2),
    UNRECOGNIZED(-1);

    public final int number;

    OrderDirection(int i) {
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
