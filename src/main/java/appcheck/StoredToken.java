package appcheck;

/** An App Check token restored from storage, with the type it was stored under. */
public final class StoredToken {
    /** 1 for a default token, 2 for an unknown one. */
    public final int type;
    public final String token;

    private StoredToken(int type, String token) {
        this.type = type;
        this.token = token;
    }

    public static StoredToken fromDefault(String token) {
        return new StoredToken(1, token);
    }

    public static StoredToken fromUnknown(String token) {
        return new StoredToken(2, token);
    }
}
