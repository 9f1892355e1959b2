/*
 * Test harness that plays the engine for ContactsPlugin: it builds a started activity, registers a
 * Robolectric contacts provider, attaches the plugin to the engine and the activity, and sends
 * method calls to plugin.handler. Replies store errors as "code: message" strings and
 * notImplemented as the string "notImplemented", so tests compare plain values. await pumps the
 * main looper until a supplier gives neither null nor false, failing after 5 s. addContact writes
 * rows through the same provider and returns the contact id that tests pass to the plugin.
 */
package contacts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.Map;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

/** The engine's part: attaches ContactsPlugin to an activity and records replies. */
public final class ContactEngine {
    /**
     * Tests prefix expected error messages with this, because an error reply is stored as code, ":
     * " and message.
     */
    public static final String ERROR = "flutter_contacts_error: ";
    /**
     * setup takes the activity through its start-up lifecycle before the plugin is attached to it.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final g.ActivityRef binding = new g.ActivityRef(activity);
    public final ContactsPlugin plugin = new ContactsPlugin();
    public final ContentResolver resolver = activity.getContentResolver();

    public ContactEngine() {
        // Registers the provider under the contacts authority, so both addContact and the plugin's
        // resolver calls reach it.
        Robolectric.setupContentProvider(contactsprovider.ContactsProvider.class, ContactsContract.AUTHORITY);
        plugin.onAttachedToEngine(activity.getApplicationContext());
        plugin.onAttachedToActivity(binding);
    }

    /** Its value is "code: message" for an error. */
    public static final class Reply implements j5.ReplyCallback {
        public Object value;
        /**
         * Set by every reply kind, because error and notImplemented both go through success.
         */
        public boolean done;

        public void success(Object result) {
            value = result;
            done = true;
        }

        public void error(String code, String message, Object details) {
            success(code + ": " + message);
        }

        public void notImplemented() {
            success("notImplemented");
        }

        public Object get() {
            await(() -> done);
            return value;
        }
    }

    /** Runs the main looper until value gives neither null nor false. */
    public static <T> T await(Supplier<T> value) {
        long end = System.currentTimeMillis() + 5000;
        T result;
        // Null and Boolean.FALSE both mean not ready, so a supplier whose real answer is false
        // waits until the timeout.
        while ((result = value.get()) == null || Boolean.FALSE.equals(result)) {
            // Fails with "timed out" once 5000 ms have passed without a usable value.
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        return result;
    }

    public Reply send(String method, Map<String, ?> arguments) {
        Reply reply = new Reply();
        // Returns without waiting, so a test can answer a started activity before calling get.
        plugin.handler.onMethodCall(new k5.MethodCall(method, arguments), reply);
        return reply;
    }

    public Object call(String method, Map<String, ?> arguments) {
        return send(method, arguments).get();
    }

    public IntentForResult started() {
        return await(() -> shadowOf(activity).getNextStartedActivityForResult());
    }

    /** Adds a contact with a name and phone numbers; returns its id. */
    public long addContact(String... nameAndPhones) {
        long raw = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        for (String data : nameAndPhones) {
            ContentValues values = new ContentValues();
            values.put("raw_contact_id", raw);
            // This compares references, so only the first argument becomes the name row; e.g.
            // ("Ann Lee", "555 0100") writes one name row and one phone row.
            values.put("mimetype", data == nameAndPhones[0] ? "vnd.android.cursor.item/name" : "vnd.android.cursor.item/phone_v2");
            values.put("data1", data);
            resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        }
        // The contact id is read back from the raw contact row, which holds the contact_id filled
        // in for it after the inserts.
        try (Cursor c = resolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{"contact_id"}, "_id=" + raw, null, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }
}
