/*
 * Drives ContactsPlugin through ContactEngine and checks its replies and the activities it starts.
 * Launch methods are answered by feeding a result to binding.onActivityResult with the request
 * code of the started intent. Permission state is set on the ShadowApplication, and error replies
 * are compared as ERROR followed by the message.
 */
package contacts;

import static contacts.ContactEngine.ERROR;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import contacts.ContactEngine.Reply;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ContactPluginTest {
    private static final String READ = "android.permission.READ_CONTACTS";
    private final ContactEngine engine = new ContactEngine();
    /**
     * The application shadow grants and denies permissions and reports activities started outside
     * the activity.
     */
    private final ShadowApplication app = shadowOf(engine.activity.getApplication());

    private static Uri contactUri(long id) {
        return Uri.parse("content://com.android.contacts/contacts/" + id);
    }

    /**
     * Sends the call, waits for the pick intent, answers it with RESULT_OK and the given contact's
     * URI, then waits for the reply.
     */
    private Object pick(String method, Map<String, ?> arguments, long contactId) {
        Reply reply = engine.send(method, arguments);
        IntentForResult started = engine.started();
        // Action and type are joined into one string so a mismatch in either shows up in a single
        // assertion.
        assertEquals(Intent.ACTION_PICK + " vnd.android.cursor.dir/contact", started.intent.getAction() + " " + started.intent.getType());
        engine.binding.onActivityResult(started.requestCode, Activity.RESULT_OK, new Intent().setData(contactUri(contactId)));
        return reply.get();
    }

    @Test
    public void editStartsEditAndRepliesTheContactIdOrNullWhenCancelled() {
        Reply reply = engine.send("editContact", Map.of("contactId", "42"));
        IntentForResult started = engine.started();
        assertEquals(Intent.ACTION_EDIT + " " + contactUri(42), started.intent.getAction() + " " + started.intent.getData());
        engine.binding.onActivityResult(started.requestCode, Activity.RESULT_OK, new Intent().setData(contactUri(42)));
        // The reply is the contact id as a string.
        assertEquals("42", reply.get());

        Reply cancelled = engine.send("editContact", Map.of("contactId", "42"));
        // A cancelled result with no intent replies null.
        engine.binding.onActivityResult(engine.started().requestCode, Activity.RESULT_CANCELED, null);
        assertNull(cancelled.get());
    }

    @Test
    public void badIdOrNoActivityRepliesAnError() {
        // "4x" is not a number, so this fails on the id while an activity is still attached.
        assertEquals(ERROR + "Invalid contactId", engine.call("editContact", Map.of("contactId", "4x")));
        engine.binding.activity = null;
        for (String method : new String[]{"editContact", "openContact", "showPicker", "insertContact", "requestPermissions"}) {
            // The id "4" is valid, so each of the five methods fails only because the activity was
            // removed.
            assertEquals(ERROR + "No activity available", engine.call(method, Map.of("contactId", "4")));
        }
    }

    @Test
    public void pickWithoutPropertiesRepliesIdAndDisplayName() {
        long id = engine.addContact("Ann Lee");
        // Without properties only id and displayName come back, and the id is a string.
        assertEquals(Map.of("id", "" + id, "displayName", "Ann Lee"), pick("showPicker", Map.of(), id));
    }

    @Test
    public void pickWithPropertiesNeedsReadContacts() {
        long id = engine.addContact("Ann Lee", "555 0100");
        Map<String, ?> phones = Map.of("properties", List.of("phones"));
        app.denyPermissions(READ);
        // With READ_CONTACTS denied, the picker still starts and its result is answered with this
        // error.
        assertEquals(ERROR + "showPicker(properties: …) requires READ_CONTACTS on Android. Grant the permission"
            + " or call showPicker() without properties.", pick("showPicker", phones, id));
        app.grantPermissions(READ);
        Map<?, ?> contact = (Map<?, ?>) pick("showPicker", phones, id);
        Map<?, ?> phone = (Map<?, ?>) ((List<?>) contact.get("phones")).get(0);
        // Phone labels come back as a map; here it is {type=0}.
        assertEquals("Ann Lee 555 0100 {type=0}", contact.get("displayName") + " " + phone.get("number") + " " + phone.get("label"));
    }

    @Test
    public void pickAndSaveStoresTheBytesOnThePickedContact() {
        long id = engine.addContact("Ann Lee");
        assertEquals("" + id, pick("pickAndSavePhoto", Map.of("data", new byte[]{7, 8, 9}), id));
        // Contact 999 was never added, so no raw contact is found for it.
        assertEquals(ERROR + "No raw contact for contact 999", pick("pickAndSavePhoto", Map.of("data", new byte[]{1}), 999));
        // Reading the photo back through the picker needs READ_CONTACTS.
        app.grantPermissions(READ);
        Map<?, ?> contact = (Map<?, ?>) pick("showPicker", Map.of("properties", List.of("photo")), id);
        // The bytes saved above come back through the picker as the photo's thumbnail string.
        assertEquals("BwgJ", ((Map<?, ?>) contact.get("photo")).get("thumbnail"));
    }

    @Test
    public void openStartsViewAndRepliesSuccess() {
        // openContact replies null right away; its intent is started without a result request.
        assertNull(engine.call("openContact", Map.of("contactId", "7")));
        Intent view = shadowOf(engine.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + contactUri(7), view.getAction() + " " + view.getData());
    }

    @Test
    public void launchesStartTheirScreenAndReplyNull() {
        // Pairs of method name and expected "action data type" string; a missing data or type
        // prints as null.
        String[] started = {"insertContact", Intent.ACTION_INSERT + " content://com.android.contacts/contacts null",
            "insertOrEditContact", Intent.ACTION_INSERT_OR_EDIT + " null vnd.android.cursor.item/contact",
            "openAppSettings", Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:" + engine.activity.getPackageName() + " null"};
        for (int i = 0; i < started.length; i += 2) {
            assertNull(engine.call(started[i], Map.of()));
            Intent intent = app.getNextStartedActivity();
            assertEquals(started[i + 1], intent.getAction() + " " + intent.getData() + " " + intent.getType());
        }
    }

    @Test
    public void permissionRequestRepliesWhetherBothWereGranted() {
        PermissionsRequest previous = null;
        // READ_CONTACTS is always answered 0, while the write result alternates between 0 and -1.
        for (int write : new int[]{0, -1}) {
            Reply reply = engine.send("requestPermissions", Map.of());
            // A final copy of previous for the lambda below.
            PermissionsRequest last = previous;
            // Waits until the last requested permission is a new request object, so the second
            // round does not reuse the first request.
            previous = ContactEngine.await(() -> shadowOf(engine.activity).getLastRequestedPermission() == last ? null
                : shadowOf(engine.activity).getLastRequestedPermission());
            assertEquals(List.of(READ, "android.permission.WRITE_CONTACTS"), List.of(previous.requestedPermissions));
            engine.binding.onRequestPermissionsResult(previous.requestCode, previous.requestedPermissions, new int[]{0, write});
            // The reply is true only when both permissions were granted.
            assertEquals(write == 0, reply.get());
        }
    }

    @Test
    public void unknownMethodsAndFailedCallsAreReplied() {
        assertEquals("notImplemented", engine.call("nope", Map.of()));
        // A call the handler fails on is replied with ERROR and "Failed to handle" plus the method
        // name; here the message part is null.
        assertEquals(ERROR + "Failed to handle pickRingtone: null", engine.call("pickRingtone", Map.of()));
    }
}
