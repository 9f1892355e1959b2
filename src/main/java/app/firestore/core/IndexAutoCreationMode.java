/*
 * Maps each index auto-creation setting, including deleting all indexes, to a fixed integer.
 */
package app.firestore.core;

public enum IndexAutoCreationMode {
    ENABLE_INDEX_AUTO_CREATION(0),
    DISABLE_INDEX_AUTO_CREATION(1),
    DELETE_ALL_INDEXES(2);

    public final int number;

    IndexAutoCreationMode(int i) {
        this.number = i;
    }
}
