package nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import channel.RecordingMessenger;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NfcTagRelayTest {
    private static final String CHANNEL = "dev.flutter.pigeon.nfc_manager.FlutterApiPigeon.onTagDiscovered";

    @Test
    public void discoveredTagIsSentToDartWithAndWithoutSuffix() {
        RecordingMessenger messenger = new RecordingMessenger();
        TagPlugin plugin = new TagPlugin();
        plugin.attach(messenger);
        TagData tag = new TagData("h1", Collections.singletonMap("nfca", Collections.singletonMap("atqa", 4)));
        plugin.onTagDiscovered(tag);
        ShadowLooper.idleMainLooper();
        plugin.flutterApi = new TagApi(messenger, "x");
        plugin.onTagDiscovered(tag);
        ShadowLooper.idleMainLooper();

        assertEquals(2, messenger.sent.size());
        assertEquals(CHANNEL, messenger.sent.get(0).channel);
        assertEquals(CHANNEL + ".x", messenger.sent.get(1).channel);
        List<Object> expected = Collections.singletonList(Arrays.asList("h1", tag.data));
        assertEquals(expected, messenger.sent.get(0).message);
        assertEquals(expected, messenger.sent.get(1).message);
    }

    @Test
    public void uninitialisedApiFails() {
        new TagPlugin().onTagDiscovered(new TagData("h2", Collections.emptyMap()));
        IllegalStateException e = assertThrows(IllegalStateException.class, ShadowLooper::idleMainLooper);
        assertTrue(e.getMessage().contains("flutterApi"));
    }
}
