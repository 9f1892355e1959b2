package appcheck;

import lazy.LazyValue;

/** Where the App Check token is kept: shared preferences, opened lazily. */
public final class TokenStorage {
    /** The log tag of the storage. */
    public static final LogSettings logSettings = new LogSettings("StorageHelper");

    public final LazyValue preferences;

    public TokenStorage(LazyValue preferences) {
        this.preferences = preferences;
    }

    public static final class LogSettings {
        public final String tag;

        LogSettings(String tag) {
            this.tag = tag;
        }
    }
}
