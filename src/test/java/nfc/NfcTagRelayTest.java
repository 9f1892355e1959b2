/*
 * Checks that a TagPlugin in reader mode sends each discovered NFC tag over a recording messenger
 * and leaves reader mode when stopped. The plugin is attached to the messenger, and then to an
 * activity whose package manager reports NFC, before reader mode starts. Two mock tags are
 * dispatched through the shadow adapter, and the main looper is idled before the recorded sends
 * are checked.
 */
package nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import channel.RecordingMessenger;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;

@RunWith(RobolectricTestRunner.class)
public class NfcTagRelayTest {
    @Test
    public void readerModeSendsEachTagToDartUntilStopped() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Sets the NFC system feature on the shadow package manager before the plugin attaches to
        // the activity.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        RecordingMessenger messenger = new RecordingMessenger();
        TagPlugin plugin = new TagPlugin();
        plugin.attach(messenger);
        plugin.onAttachedToActivity(new g.ActivityRef(activity));
        plugin.startReaderMode();
        ShadowNfcAdapter adapter = shadowOf(NfcAdapter.getDefaultAdapter(activity));
        // Ids 1 and 2 give each mock tag a distinct one-byte identifier, which is checked below
        // against the nfca data that was sent.
        for (byte id = 1; id <= 2; id++) {
            adapter.dispatchTagDiscovered(Tag.createMockTag(new byte[] {id}, new int[] {1}, new Bundle[] {new Bundle()}, 0));
        }
        // Runs the main looper's queued work before the recorded messages are counted.
        ShadowLooper.idleMainLooper();

        assertEquals(2, messenger.sent.size());
        Object handle = null;
        for (int i = 0; i < 2; i++) {
            RecordingMessenger.Sent sent = messenger.sent.get(i);
            assertEquals("dev.flutter.pigeon.nfc_manager.FlutterApiPigeon.onTagDiscovered", sent.channel);
            // Each message is a list whose first element is the tag list: element 0 is a handle
            // that must differ from the previous tag's, and element 1 is a map keyed by tech name.
            List<?> tag = (List<?>) ((List<?>) sent.message).get(0);
            assertNotEquals(handle, tag.get(0));
            handle = tag.get(0);
            assertArrayEquals(new byte[] {(byte) (i + 1)}, (byte[]) ((Map<?, ?>) ((Map<?, ?>) tag.get(1)).get("nfca")).get("identifier"));
        }
        plugin.stopReaderMode();
        assertFalse(adapter.isInReaderMode());
    }
}
