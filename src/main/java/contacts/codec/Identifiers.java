package contacts.codec;

import java.util.List;

/** How the contacts provider knows a contact: its lookup key and its raw contacts' ids. */
public final class Identifiers {
    public final String lookupKey;
    public final List<String> rawContactIds;

    public Identifiers(String lookupKey, List<String> rawContactIds) {
        this.lookupKey = lookupKey;
        this.rawContactIds = rawContactIds;
    }
}
