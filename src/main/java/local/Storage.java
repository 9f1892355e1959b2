package local;

import android.content.Context;

/** The instance's files on the device. */
public final class Storage {
    private Storage() {
    }

    /** The SQLite database name of one instance. */
    public static String databaseName(String persistenceKey, model.DatabaseId databaseId) {
        return "firestore." + android.net.Uri.encode(persistenceKey) + "." + android.net.Uri.encode(databaseId.projectId)
                + "." + android.net.Uri.encode(databaseId.databaseId);
    }

    /** Deletes the instance's local database, if there is one. */
    public static void wipe(Context context, model.DatabaseId databaseId, String persistenceKey) {
        context.deleteDatabase(databaseName(persistenceKey, databaseId));
    }
}
