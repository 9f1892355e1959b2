/*
 * Drives several plug-ins end to end under Robolectric and prints each reply rather than asserting
 * it. One ContactEngine supplies the activity used by the core host and the ringtone calls. The
 * app named "example" is initialised first, and the Firestore calls then refer to it by that name.
 * The write is awaited before the read of the same path, and asynchronous replies become blocking
 * values through TaskCompletion and TaskUtils.await.
 */
package example;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.ContactsContract;

import contacts.ContactEngine;

import firestoreplugin.AppDescriptor;
import firestoreplugin.DocumentRequest;
import firestoreplugin.FirestorePlugin;
import firestoreplugin.SetOptionsData;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import p5.AppInitResult;
import p5.FirebaseCoreHost;
import p5.OptionsMessage;

import tasks.TaskCompletion;
import tasks.TaskUtils;

/**
 * The example: plays the engine's part. It attaches the plug-ins to an activity, initialises an
 * app, writes and reads a Firestore document, asks for a contact's edit and plays a ringtone, and
 * prints each reply. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /** A plug-in reply, kept until the engine reads it. */
    static final class Reply implements callbacks.ReplyCallback {
        /**
         * Both outcomes complete the same task with a result, so an error is recorded as a string
         * and printed rather than failing the run.
         */
        final TaskCompletion completion = new TaskCompletion();

        public void success(Object result) {
            completion.setResult(result);
        }

        public void error(Throwable error) {
            completion.setResult("error: " + error);
        }

        /**
         * Blocks until success or error has completed the task.
         */
        Object get() throws Exception {
            return TaskUtils.await(completion.task);
        }
    }

    @Test
    public void run() throws Exception {
        ContactEngine engine = new ContactEngine(); // the contacts plug-in, attached to an activity

        OptionsMessage options = new OptionsMessage();
        options.apiKey = "example-key";
        options.appId = "1:42:android:example";
        options.projectId = "example-project";
        TaskCompletion init = new TaskCompletion();
        // initializeApp replies through the completion passed in; awaiting its task blocks until
        // the reply arrives.
        new FirebaseCoreHost(engine.activity).initializeApp("example", options, init);
        AppInitResult app = (AppInitResult) TaskUtils.await(init.task);
        System.out.println("initializeApp -> " + app.name + ", project " + app.options.projectId);

        FirestorePlugin firestore = new FirestorePlugin();
        AppDescriptor database = new AppDescriptor("example", null, null);
        DocumentRequest request = new DocumentRequest();
        request.path = "cities/sf";
        // The same request object is reused for the read below, so the get targets cities/sf, the
        // path just written.
        request.data = Map.of("name", "San Francisco", "population", 870000);
        request.options = new SetOptionsData();
        Reply written = new Reply();
        firestore.documentReferenceSet(database, request, written);
        System.out.println("documentReferenceSet cities/sf -> " + written.get());
        Reply read = new Reply();
        firestore.documentReferenceGet(database, request, read);
        System.out.println("documentReferenceGet cities/sf -> " + read.get());

        long contactId = engine.addContact("Ada Lovelace", "+44 20 7946 0000");
        // send returns before the editor answers; the reply completes only once onActivityResult
        // below delivers a result for the started intent.
        ContactEngine.Reply edit = engine.send("editContact", Map.of("contactId", String.valueOf(contactId)));
        IntentForResult editor = engine.started();
        System.out.println("editContact started " + editor.intent.getAction() + " " + editor.intent.getData());
        // Returns a URI for the same contact with RESULT_OK and the started intent's request code,
        // which routes it to the pending editContact reply.
        Uri edited = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        engine.binding.onActivityResult(editor.requestCode, Activity.RESULT_OK, new Intent().setData(edited));
        System.out.println("editContact -> " + edit.get());

        Uri bell = Uri.parse("content://media/internal/audio/media/1");
        // Registers a one-second media entry for the bell URI with the shadow media player and
        // sets a ring volume of 5 before playRingtone is called.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(engine.activity, bell), new ShadowMediaPlayer.MediaInfo(1000, 0));
        engine.activity.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        System.out.println("playRingtone " + bell + " -> " + engine.call("playRingtone", Map.of("ringtoneUri", bell.toString())));
        System.out.println("stopRingtone -> " + engine.call("stopRingtone", Map.of()));
    }
}
