package app.firestore.index;

import logging.Logger;

import com.google.protobuf.k0_2;

public enum ArrayConfig implements k0_2 {
    ARRAY_CONFIG_UNSPECIFIED(0),
    CONTAINS(1),
    UNRECOGNIZED(-1);

    public final int number;

    ArrayConfig(int i) {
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
