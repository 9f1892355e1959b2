package auth;

import java.util.Objects;

/** The user that local writes belong to; uid is null when nobody is signed in. */
public final class UserId {
    public static final UserId UNAUTHENTICATED = new UserId(null);

    public final String uid;

    public UserId(String uid) {
        this.uid = uid;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof UserId && Objects.equals(uid, ((UserId) other).uid);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(uid);
    }

    @Override
    public String toString() {
        return "User(uid:" + uid + ")";
    }
}
