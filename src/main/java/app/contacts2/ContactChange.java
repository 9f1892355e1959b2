/*
 * A value object pairing a change type with a contact id, used as an entry in the contact diff
 * lists; equality and hashing use both fields.
 */
package app.contacts2;

import app.util.AppUtils;

public final class ContactChange {
    public final ChangeType type;
    public final String contactId;

    public ContactChange(ChangeType type, String contactId) {
        this.type = type;
        this.contactId = contactId;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean result = true;
        if (this != obj) {
            if (obj instanceof ContactChange) {
                ContactChange contactChange = (ContactChange) obj;
                if (this.type != contactChange.type || !AppUtils.objectsEqual(this.contactId, contactChange.contactId)) {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public final int hashCode() {
        // hashCode calls contactId.hashCode(), so a change with a null id cannot be hashed, while
        // equals accepts null ids through objectsEqual.
        return this.contactId.hashCode() + (this.type.hashCode() * 31);
    }

    public final String toString() {
        return "ContactChange(type=" + this.type + ", contactId=" + this.contactId + ")";
    }
}
