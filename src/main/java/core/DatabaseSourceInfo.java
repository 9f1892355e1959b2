package core;

import model.DatabaseId;

/** The database a pipeline source reads. */
public final class DatabaseSourceInfo {
    public final DatabaseId databaseId;

    public DatabaseSourceInfo(DatabaseId databaseId) {
        this.databaseId = databaseId;
    }
}
