package nfc;

import android.app.Activity;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Handler;
import android.os.Looper;

import app.contacts2.ActionTask;

import g.ActivityRef;

import h5.ActivityHolder;

import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;

/** The NFC plug-in: tells Dart of each discovered tag once it is attached to the engine. */
public final class TagPlugin implements NfcAdapter.ReaderCallback {
    public TagApi flutterApi;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Activity activity;

    /** Binds the plug-in to the engine's messenger. */
    public void attach(channel.MessageChannel.Messenger messenger) {
        flutterApi = new TagApi(messenger, "");
    }

    public void onAttachedToActivity(ActivityHolder binding) {
        activity = (Activity) ((ActivityRef) binding).activity;
    }

    /** Puts the activity's NFC adapter in reader mode, with this plug-in as its callback. */
    public void startReaderMode() {
        NfcAdapter.getDefaultAdapter(activity).enableReaderMode(activity, this, NfcAdapter.FLAG_READER_NFC_A
            | NfcAdapter.FLAG_READER_NFC_B | NfcAdapter.FLAG_READER_NFC_F | NfcAdapter.FLAG_READER_NFC_V, null);
    }

    public void stopReaderMode() {
        NfcAdapter.getDefaultAdapter(activity).disableReaderMode(activity);
    }

    /** Gives the tag a new handle and, per technology (e.g. "nfca"), a map with its id. */
    @Override
    public void onTagDiscovered(Tag tag) {
        HashMap<String, Object> data = new HashMap<>();
        for (String tech : tag.getTechList()) {
            data.put(tech.substring(tech.lastIndexOf('.') + 1).toLowerCase(), Collections.singletonMap("identifier", tag.getId()));
        }
        onTagDiscovered(new TagData(UUID.randomUUID().toString(), data));
    }

    /** Sends the tag to Dart on the main thread. */
    public void onTagDiscovered(TagData tag) {
        mainHandler.post(new ActionTask(6, this, tag));
    }
}
