// Stand-in for the sign-in service (Firebase Auth) as Firestore sees it: the signed-in user, set by sign-in and sign-out.
package auth;

/** Holds the signed-in user's credentials of a Firestore instance. */
public class CredentialsHolder {
    /** The current credentials, or null when nobody is signed in. */
    public UserId credentials;
    /** Told of each user change; the started client sets it. */
    public java.util.function.Consumer<UserId> changeListener;

    /** Signs the user in, or out with UserId.UNAUTHENTICATED. */
    public void setUser(UserId user) {
        credentials = user;
        if (changeListener != null) {
            changeListener.accept(user);
        }
    }

    /** Brings the current credentials up to date (nothing to fetch here: they are set on sign-in). */
    public void refresh() {
    }
}
