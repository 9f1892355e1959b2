package contacts.codec;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** The contact properties asked for, and the accounts (maps of name and type) to look in. */
public final class AccountSet {
    public final Set<String> properties;
    public final List<Map<String, String>> accounts;

    public AccountSet(Set<String> properties, List<Map<String, String>> accounts) {
        this.properties = properties;
        this.accounts = accounts;
    }
}
