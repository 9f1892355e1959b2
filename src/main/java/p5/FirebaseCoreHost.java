package p5;

import android.content.Context;

import io.flutter.plugins.firebase.core.FlutterFirebasePlugin;

import java.util.HashMap;

import picker.BackgroundTask;

import tasks.TaskCompletion;

/** The Firebase core plug-in: initialises apps for the Dart side. */
public final class FirebaseCoreHost {
    /** The auth domain given for each app name. */
    public static final HashMap customAuthDomains = new HashMap();

    public final Context context;

    public FirebaseCoreHost(Context context) {
        this.context = context;
    }

    /** Initialises the named app off the main thread; the completion gets its AppInitResult. */
    public void initializeApp(String appName, OptionsMessage options, TaskCompletion completion) {
        FlutterFirebasePlugin.cachedThreadPool.execute(new BackgroundTask(this, options, appName, completion, 1));
    }

    /** Deletes the named app off the main thread; an unknown name completes too. */
    public void deleteApp(String appName, TaskCompletion completion) {
        FlutterFirebasePlugin.cachedThreadPool.execute(new app.sync.DispatchRunnable(17, appName, completion));
    }
}
