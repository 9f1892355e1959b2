/*
 * Checks value semantics. Accounts are equal by type and name, with matching hashes and a two-key
 * map form. Contact changes are equal only when both change type and contact id match.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import app.contacts2.ChangeType;
import app.contacts2.ContactChange;

import java.util.Map;

import org.junit.Test;

public class AccountTest {
    @Test
    public void accountsCompareByTypeAndName() {
        Account a = new Account("com.google", "ann@example.com");
        assertEquals(a, new Account("com.google", "ann@example.com"));
        assertEquals(a.hashCode(), new Account("com.google", "ann@example.com").hashCode());
        assertNotEquals(a, new Account("com.google", "bob@example.com"));
        // A null type must compare unequal rather than throw, so equality has to cope with null
        // fields.
        assertNotEquals(a, new Account(null, "ann@example.com"));
        assertEquals(Map.of("type", "com.google", "name", "ann@example.com"), a.toMap());
    }

    @Test
    public void contactChangesCompareByTypeAndId() {
        assertEquals(new ContactChange(ChangeType.ADDED, "7"), new ContactChange(ChangeType.ADDED, "7"));
        assertNotEquals(new ContactChange(ChangeType.ADDED, "7"), new ContactChange(ChangeType.REMOVED, "7"));
        assertNotEquals(new ContactChange(ChangeType.ADDED, "7"), new ContactChange(ChangeType.ADDED, "8"));
    }
}
