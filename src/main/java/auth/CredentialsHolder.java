package auth;

/** Holds the signed-in user's credentials of a Firestore instance. */
public class CredentialsHolder {
    /** The current credentials, or null when nobody is signed in. */
    public UserId credentials;

    /** Brings the current credentials up to date (nothing to fetch here: they are set on sign-in). */
    public void refresh() {
    }
}
