package p5;

/** The Firebase app options as the Dart side sends and receives them. */
public final class OptionsMessage {
    public String apiKey;
    public String appId;
    public String messagingSenderId;
    public String projectId;
    public String authDomain;
    public String databaseUrl;
    public String storageBucket;
    public String trackingId;
}
