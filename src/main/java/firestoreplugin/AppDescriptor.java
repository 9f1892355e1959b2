package firestoreplugin;

import java.util.Objects;

/** Names a Firestore instance in a plug-in message: the app, its database and its settings. */
public final class AppDescriptor {
    public final String appName;
    /** The database id; null or empty for the default database. */
    public final String databaseURL;
    public final firestoreapi.Settings settings;

    public AppDescriptor(String appName, String databaseURL, firestoreapi.Settings settings) {
        this.appName = appName;
        this.databaseURL = databaseURL;
        this.settings = settings;
    }

    public String databaseId() {
        return databaseURL == null || databaseURL.isEmpty() ? model.DatabaseId.DEFAULT_DATABASE_ID : databaseURL;
    }

    /** Same app and database; the settings are not compared. */
    @Override
    public boolean equals(Object other) {
        return other instanceof AppDescriptor && ((AppDescriptor) other).appName.equals(appName)
                && ((AppDescriptor) other).databaseId().equals(databaseId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(appName, databaseId());
    }
}
