package i3;

/** The settings a Firebase app is created with. Any of them may be null. */
public final class AppOptions {
    public final String applicationId;
    public final String apiKey;
    public final String databaseUrl;
    public final String trackingId;
    public final String messagingSenderId;
    public final String storageBucket;
    /** Not set by the plug-in (always null). */
    public final String reserved;
    public final String projectId;

    public AppOptions(String applicationId, String apiKey, String databaseUrl, String trackingId, String messagingSenderId,
            String storageBucket, String reserved, String projectId) {
        this.applicationId = applicationId;
        this.apiKey = apiKey;
        this.databaseUrl = databaseUrl;
        this.trackingId = trackingId;
        this.messagingSenderId = messagingSenderId;
        this.storageBucket = storageBucket;
        this.reserved = reserved;
        this.projectId = projectId;
    }
}
