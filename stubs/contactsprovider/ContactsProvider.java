// Stand-in for Android's contacts provider (authority com.android.contacts): the contacts,
// raw_contacts and data tables over SQLite, with the columns the plug-in reads and writes.
// Register it with Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts").
package contactsprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Inserting a raw contact without a contact_id makes a contact for it. Each write to a raw
 * contact or its data raises the raw contact's version and the contact's last-updated time; a
 * structured-name row's data1 becomes the contact's display name. Deleting a contact deletes its
 * raw contacts, deleting a raw contact deletes its data and any contact left without raw contacts.
 */
public final class ContactsProvider extends ContentProvider {
    private static final int CONTACTS = 1, CONTACT = 2, RAW_CONTACTS = 3, RAW_CONTACT = 4, DATA = 5, DATA_ROW = 6;
    private static final String[] TABLES = {null, "contacts", "contacts", "raw_contacts", "raw_contacts", "data", "data"};
    private static final String NAME = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String authority = ContactsContract.AUTHORITY;
        MATCHER.addURI(authority, "contacts", CONTACTS);
        MATCHER.addURI(authority, "contacts/#", CONTACT);
        MATCHER.addURI(authority, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(authority, "raw_contacts/#", RAW_CONTACT);
        MATCHER.addURI(authority, "data", DATA);
        MATCHER.addURI(authority, "data/#", DATA_ROW);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
            + " starred INTEGER NOT NULL DEFAULT 0, custom_ringtone TEXT, send_to_voicemail INTEGER NOT NULL DEFAULT 0,"
            + " contact_last_updated_timestamp INTEGER)");
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
            + " version INTEGER NOT NULL DEFAULT 1, deleted INTEGER NOT NULL DEFAULT 0, account_name TEXT, account_type TEXT)");
        StringBuilder columns = new StringBuilder();
        for (int i = 1; i <= 15; i++) {
            columns.append(", data").append(i);
        }
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
            + " mimetype TEXT NOT NULL, is_primary INTEGER NOT NULL DEFAULT 0" + columns + ")");
        db.execSQL("CREATE VIEW data_view AS SELECT data.*, raw_contacts.contact_id AS contact_id"
            + " FROM data JOIN raw_contacts ON data.raw_contact_id = raw_contacts._id");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        String table = match == DATA || match == DATA_ROW ? "data_view" : TABLES[match];
        return db.query(table, projection, withId(uri, match, selection), withIdArg(uri, match, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        values = new ContentValues(values);
        long id;
        if (match == RAW_CONTACTS) {
            if (values.getAsLong("contact_id") == null) {
                values.put("contact_id", db.insertOrThrow("contacts", "display_name", new ContentValues()));
            }
            id = db.insertOrThrow("raw_contacts", null, values);
            touch(List.of(id));
        } else if (match == DATA) {
            id = db.insertOrThrow("data", null, values);
            touch(List.of(values.getAsLong("raw_contact_id")));
        } else {
            throw new UnsupportedOperationException("Cannot insert into " + uri);
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        String where = withId(uri, match, selection);
        String[] args = withIdArg(uri, match, selectionArgs);
        List<Long> rawIds = rawContactIds(match, where, args);
        int count = db.update(TABLES[match], values, inView(match, where), args);
        touch(rawIds);
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        String where = withId(uri, match, selection);
        String[] args = withIdArg(uri, match, selectionArgs);
        int count;
        if (match == CONTACTS || match == CONTACT) {
            db.execSQL("DELETE FROM raw_contacts WHERE contact_id IN (SELECT _id FROM contacts WHERE " + orTrue(where) + ")", args == null ? new String[0] : args);
            count = db.delete("contacts", where, args);
        } else if (match == RAW_CONTACTS || match == RAW_CONTACT) {
            count = db.delete("raw_contacts", where, args);
            db.execSQL("DELETE FROM contacts WHERE _id NOT IN (SELECT contact_id FROM raw_contacts)");
        } else {
            List<Long> rawIds = rawContactIds(match, where, args);
            count = db.delete("data", inView(match, where), args);
            touch(rawIds);
        }
        db.execSQL("DELETE FROM data WHERE raw_contact_id NOT IN (SELECT _id FROM raw_contacts)");
        notifyChange(uri);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    /** The selection, narrowed to the row whose id ends the URI. */
    private static String withId(Uri uri, int match, String selection) {
        if (match % 2 != 0) {
            return selection;
        }
        return selection == null || selection.isEmpty() ? "_id=?" : "(" + selection + ") AND _id=?";
    }

    private static String[] withIdArg(Uri uri, int match, String[] args) {
        if (match % 2 != 0) {
            return args;
        }
        List<String> all = new ArrayList<>(args == null ? List.of() : List.of(args));
        all.add(uri.getLastPathSegment());
        return all.toArray(new String[0]);
    }

    private static String orTrue(String where) {
        return where == null || where.isEmpty() ? "1" : where;
    }

    /** A data selection may name the view's contact_id, so it picks rows by id through the view. */
    private static String inView(int match, String where) {
        return match >= DATA ? "_id IN (SELECT _id FROM data_view WHERE " + orTrue(where) + ")" : where;
    }

    /** The raw contacts whose data or own rows the selection picks. */
    private List<Long> rawContactIds(int match, String where, String[] args) {
        List<Long> ids = new ArrayList<>();
        if (match < RAW_CONTACTS) {
            return ids;
        }
        String sql = match >= DATA ? "SELECT raw_contact_id FROM data_view WHERE " : "SELECT _id FROM raw_contacts WHERE ";
        try (Cursor cursor = db.rawQuery(sql + orTrue(where), args)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        return ids;
    }

    /** Raises the raw contacts' versions, and refreshes their contacts' names and update times. */
    private void touch(List<Long> rawContactIds) {
        long now = System.currentTimeMillis();
        for (Long rawId : rawContactIds) {
            String[] id = {String.valueOf(rawId)};
            db.execSQL("UPDATE raw_contacts SET version = version + 1 WHERE _id = ?", id);
            db.execSQL("UPDATE contacts SET contact_last_updated_timestamp = ?, display_name = (SELECT data1 FROM data"
                + " WHERE raw_contact_id = ? AND mimetype = ? ORDER BY _id LIMIT 1)"
                + " WHERE _id = (SELECT contact_id FROM raw_contacts WHERE _id = ?)", new Object[]{now, rawId, NAME, rawId});
        }
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
        getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
    }
}
