package nfc;

import android.os.Handler;
import android.os.Looper;

import app.contacts2.ActionTask;

/** The NFC plug-in: tells Dart of each discovered tag once it is attached to the engine. */
public final class TagPlugin {
    public TagApi flutterApi;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Binds the plug-in to the engine's messenger. */
    public void attach(channel.MessageChannel.Messenger messenger) {
        flutterApi = new TagApi(messenger, "");
    }

    /** Sends the tag to Dart on the main thread. */
    public void onTagDiscovered(TagData tag) {
        mainHandler.post(new ActionTask(6, this, tag));
    }
}
