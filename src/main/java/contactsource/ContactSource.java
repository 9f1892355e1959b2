package contactsource;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.HashMap;
import java.util.Map;

/** Reads the contacts provider's state for change detection. */
public final class ContactSource {
    public final ContentResolver resolver;

    public ContactSource(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * Contact id to the sum of its raw contacts' versions, so any edit of a raw contact changes the
     * contact's value. Deleted raw contacts are left out.
     */
    public Map<String, Integer> readVersions() {
        Map<String, Integer> versions = new HashMap<>();
        try (Cursor cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{"contact_id", "version"},
                "deleted=0", null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                versions.merge(cursor.getString(0), cursor.getInt(1), Integer::sum);
            }
        }
        return versions;
    }
}
