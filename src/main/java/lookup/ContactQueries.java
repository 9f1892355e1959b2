/*
 * Looks up a single contact by its numeric id through a ContentResolver. A first query on the
 * contacts table fetches the display name and tells whether the contact exists. Then, for each
 * requested property with a known mimetype, one query on the data table reads that property's rows
 * ordered by _id. readRow turns each row into a map: name, phones, emails, addresses and photo are
 * built directly, and the rest go through ContactCodec from model objects. findContact gathers
 * these into a ContactRecord.
 */
package lookup;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Base64;

import contacts.codec.ContactCodec;
import contacts.codec.ContactRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import label.FieldLabel;

import model.BirthdayDate;
import model.InstantMessenger;
import model.Metadata;
import model.Nickname;
import model.Note;
import model.Organization;
import model.Website;

/** Reads contacts from the contacts provider. */
public final class ContactQueries {
    /** Runs contact reads off the main thread. */
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * The year is four digits or a lone dash, so "--05-17" matches with group 1 being "-". Month
     * and day take one or two digits, and matches() requires the whole string to fit.
     */
    private static final Pattern DATE = Pattern.compile("(\\d{4}|-)-(\\d{1,2})-(\\d{1,2})");

    private ContactQueries() {
    }

    /**
     * The contact with the given id and the requested properties (name, phones, emails,
     * addresses, organizations, websites, socialMedias, events, nicknames, notes, photo; others
     * are skipped), or null if there is no such contact. The last three parameters are options
     * that no caller sets (null, null, false); they do not change the read.
     */
    public static ContactRecord findContact(ContentResolver resolver, String contactId, Set<String> properties,
                                            Object option1, Object option2, boolean option3) {
        // An id that does not parse gives null, and null is returned before any query is made.
        Long id = z6.NumberParsing.parseLongOrNull(contactId);
        if (id == null) {
            return null;
        }
        String displayName;
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
        try (Cursor cursor = resolver.query(uri, new String[]{"display_name"}, null, null, null)) {
            // A null cursor or an empty result means there is no such contact.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            displayName = cursor.getString(0);
        }
        // Keys follow the iteration order of the given property set.
        Map<String, Object> values = new LinkedHashMap<>();
        for (String property : properties) {
            String mimetype = mimetypeOf(property);
            // Unsupported names get no key at all, rather than a null value.
            if (mimetype == null) {
                continue;
            }
            List<Object> items = new ArrayList<>();
            // Rows are bound by the original id string and sorted by _id, so each list comes out
            // in _id order.
            try (Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, null, "contact_id=? AND mimetype=?",
                    new String[]{contactId, mimetype}, "_id")) {
                while (cursor != null && cursor.moveToNext()) {
                    Object item = readRow(property, cursor);
                    // readRow gives null for an event whose date does not fit the pattern, and
                    // such rows are left out.
                    if (item != null) items.add(item);
                }
            }
            // Name and photo hold the first row or null. The others stay lists, empty when no rows
            // match, so three phone rows give a list of three.
            boolean single = property.equals("name") || property.equals("photo");
            values.put(property, single ? (items.isEmpty() ? null : items.get(0)) : items);
        }
        return new ContactRecord(contactId, displayName, values, 0);
    }

    /**
     * Maps a property name to its data-row mimetype, or to null for any name not listed.
     */
    private static String mimetypeOf(String property) {
        switch (property) {
            case "name": return ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
            case "phones": return ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
            case "emails": return ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
            case "addresses": return ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE;
            case "organizations": return ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE;
            case "websites": return ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE;
            case "socialMedias": return ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE;
            case "events": return ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE;
            case "nicknames": return ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE;
            case "notes": return ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE;
            case "photo": return ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE;
            default: return null;
        }
    }

    /** One data row as the map ContactCodec writes or reads for that property. */
    private static Object readRow(String property, Cursor c) {
        Metadata metadata = new Metadata(text(c, "_id"), text(c, "raw_contact_id"));
        // This is built for every row from data2 and data3, but only the properties that put or
        // pass a label use it.
        FieldLabel label = new FieldLabel(c.getInt(c.getColumnIndexOrThrow("data2")), text(c, "data3"));
        Map<String, Object> map = new LinkedHashMap<>();
        switch (property) {
            case "name":
                map.put("first", text(c, "data2"));
                map.put("middle", text(c, "data5"));
                map.put("last", text(c, "data3"));
                map.put("prefix", text(c, "data4"));
                map.put("suffix", text(c, "data6"));
                map.put("phoneticFirst", text(c, "data7"));
                map.put("phoneticMiddle", text(c, "data8"));
                map.put("phoneticLast", text(c, "data9"));
                break;
            case "phones":
                map.put("number", text(c, "data1"));
                map.put("normalizedNumber", text(c, "data4"));
                // Any nonzero is_primary counts as primary.
                map.put("isPrimary", c.getInt(c.getColumnIndexOrThrow("is_primary")) != 0);
                map.put("label", label.toMap());
                break;
            case "emails":
                map.put("address", text(c, "data1"));
                map.put("isPrimary", c.getInt(c.getColumnIndexOrThrow("is_primary")) != 0);
                map.put("label", label.toMap());
                break;
            case "addresses":
                map.put("formatted", text(c, "data1"));
                map.put("label", label.toMap());
                map.put("street", text(c, "data4"));
                map.put("poBox", text(c, "data5"));
                map.put("neighborhood", text(c, "data6"));
                map.put("city", text(c, "data7"));
                map.put("state", text(c, "data8"));
                map.put("postalCode", text(c, "data9"));
                map.put("country", text(c, "data10"));
                break;
            case "organizations":
                // The codec's result is returned at once, so the metadata put at the end is
                // skipped; the model object carries the metadata instead.
                return new ContactCodec(0).apply(new Organization(text(c, "data1"), text(c, "data4"), text(c, "data5"),
                    text(c, "data8"), text(c, "data6"), text(c, "data7"), text(c, "data9"), metadata));
            case "websites":
                return new ContactCodec(1).apply(new Website(text(c, "data1"), label, metadata));
            case "socialMedias":
                return new ContactCodec(2).apply(new InstantMessenger(text(c, "data1"), label, metadata));
            case "events": {
                // Stored as yyyy-MM-dd, or --MM-dd without a year.
                String date = text(c, "data1");
                // A null date is matched as an empty string, fails, and drops the row.
                Matcher m = DATE.matcher(date == null ? "" : date);
                if (!m.matches()) return null;
                // A dash year becomes null: "--05-17" gives year null, month 5, day 17, and
                // "1990-12-3" gives 1990, 12, 3.
                Integer year = m.group(1).equals("-") ? null : Integer.valueOf(m.group(1));
                return new ContactCodec(3).apply(new BirthdayDate(year, Integer.parseInt(m.group(2)),
                    Integer.parseInt(m.group(3)), label, metadata));
            }
            case "nicknames":
                return new ContactCodec(4).apply(new Nickname(text(c, "data1"), label, metadata));
            case "notes":
                return new ContactCodec(5).apply(new Note(text(c, "data1"), metadata));
            default: { // photo
                byte[] bytes = c.getBlob(c.getColumnIndexOrThrow("data15"));
                // The data15 blob is Base64 encoded without line breaks; a missing blob gives a
                // null thumbnail.
                map.put("thumbnail", bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP));
            }
        }
        // Only name, phones, emails, addresses and photo rows reach this point.
        map.put("metadata", metadata.toMap());
        return map;
    }

    private static String text(Cursor c, String column) {
        // A missing column throws IllegalArgumentException; a null cell gives null.
        return c.getString(c.getColumnIndexOrThrow(column));
    }
}
