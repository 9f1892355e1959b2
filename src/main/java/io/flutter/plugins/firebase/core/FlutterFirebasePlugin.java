package io.flutter.plugins.firebase.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Shared by the Firebase plug-ins. */
public final class FlutterFirebasePlugin {
    /** Runs the plug-ins' blocking work off the main thread. */
    public static final ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    private FlutterFirebasePlugin() {
    }
}
