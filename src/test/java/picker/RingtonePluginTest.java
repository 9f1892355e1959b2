/*
 * Tests the ringtone calls handled through ContactEngine. pickRingtone starts the system picker
 * and replies with the picked URI, while playRingtone and stopRingtone drive a RingtonePlayer
 * whose current ringtone the tests read directly. The constructor registers shadow media info for
 * two content URIs and sets a ring volume of 5. Because the engine and player are instance fields,
 * each test gets new ones.
 */
package picker;

import static android.media.RingtoneManager.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.net.Uri;

import contacts.ContactEngine;
import contacts.ContactEngine.Reply;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RingtonePluginTest {
    private static final String BELL = "content://media/internal/audio/media/1";
    private static final String CHIME = "content://media/internal/audio/media/2";
    private final ContactEngine engine = new ContactEngine();
    /**
     * Fetches the player registered for playRingtone so tests can read its ringtone field; the
     * stop test shows stopRingtone clearing that same field.
     */
    private final RingtonePlayer player = (RingtonePlayer) engine.plugin.handler.tasks.get("playRingtone");

    public RingtonePluginTest() {
        // Only these two URIs get media info; BELL + "0" has none, and the failed-load test relies
        // on that.
        for (String sound : new String[]{BELL, CHIME}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(engine.activity, Uri.parse(sound)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        engine.activity.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
    }

    private Object call(String method, String uri) {
        return engine.call(method, Map.of("ringtoneUri", uri));
    }

    private Ringtone play(String uri) {
        // playRingtone replies null on success, and the player's field then holds the Ringtone
        // that started.
        assertNull(call("playRingtone", uri));
        return (Ringtone) player.ringtone;
    }

    @Test
    public void pickStartsThePickerAndRepliesThePickedUri() {
        Reply reply = engine.send("pickRingtone", Map.of("type", "ALARM", "existingUri", BELL));
        IntentForResult started = engine.started();
        Intent i = started.intent;
        // The type "ALARM" becomes TYPE_ALARM, the existing URI is passed on, and both the default
        // and silent entries are shown.
        assertEquals(ACTION_RINGTONE_PICKER + " " + TYPE_ALARM + " " + BELL + " true true", i.getAction() + " " + i.getIntExtra(EXTRA_RINGTONE_TYPE, -1)
            + " " + i.getParcelableExtra(EXTRA_RINGTONE_EXISTING_URI, Uri.class) + " " + i.getBooleanExtra(EXTRA_RINGTONE_SHOW_DEFAULT, false)
            + " " + i.getBooleanExtra(EXTRA_RINGTONE_SHOW_SILENT, false));
        // The result is matched to the request by its code, and the picked URI is replied as a
        // string.
        engine.binding.onActivityResult(started.requestCode, Activity.RESULT_OK, new Intent().putExtra(EXTRA_RINGTONE_PICKED_URI, Uri.parse(CHIME)));
        assertEquals(CHIME, reply.get());
    }

    @Test
    public void cancelledOrEmptyPickRepliesNullAndNoActivityAnError() {
        for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            // The unrecognised type "chime" falls back to TYPE_ALL; both a cancel and an OK result
            // with no picked URI reply null.
            Reply reply = engine.send("pickRingtone", Map.of("type", "chime"));
            IntentForResult started = engine.started();
            assertEquals(TYPE_ALL, started.intent.getIntExtra(EXTRA_RINGTONE_TYPE, -1));
            engine.binding.onActivityResult(started.requestCode, result, new Intent());
            assertNull(reply.get());
        }
        // With no activity, the call fails at once with an error reply instead of starting a
        // picker.
        engine.binding.activity = null;
        assertEquals(ContactEngine.ERROR + "No activity available", engine.call("pickRingtone", Map.of("type", "alarm")));
    }

    @Test
    public void playPlaysTheRingtoneAndStopsTheOneBefore() {
        Ringtone bell = play(BELL);
        assertTrue(bell.isPlaying());
        // Starting a second ringtone stops the first one.
        assertTrue(play(CHIME).isPlaying());
        assertFalse(bell.isPlaying());
    }

    @Test
    public void failedLoadRepliesAnErrorAndKeepsThePlayingOne() {
        Ringtone bell = play(BELL);
        // A URI with no media info fails to load; the bell keeps playing and the player's field is
        // unchanged.
        assertEquals(ContactEngine.ERROR + "Failed to load ringtone", call("playRingtone", BELL + "0"));
        assertTrue(bell.isPlaying());
        assertSame(bell, player.ringtone);
    }

    @Test
    public void stopStopsThePlayingRingtoneAndSucceedsWhenNothingPlays() {
        Ringtone bell = play(BELL);
        // Stopping clears the field, and a second stop with nothing playing still replies null.
        assertNull(call("stopRingtone", ""));
        assertFalse(bell.isPlaying());
        assertNull(player.ringtone);
        assertNull(call("stopRingtone", ""));
    }
}
