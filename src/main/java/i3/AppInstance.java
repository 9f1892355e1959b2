package i3;

import android.content.Context;

import java.util.HashMap;

/** A named Firebase app: its context and options. Each name is initialised once per process. */
public final class AppInstance {
    private static final HashMap<String, AppInstance> instances = new HashMap<>();

    public final Context context;
    public final String name;
    public final AppOptions options;
    public boolean dataCollectionEnabled = true;
    /** Set when App Check is activated for this app. */
    public appcheck.TokenManager tokenManager;

    private AppInstance(Context context, String name, AppOptions options) {
        this.context = context;
        this.name = name;
        this.options = options;
    }

    /** Registers the app under the name; a name that is already taken throws. */
    public static AppInstance initialize(Context context, AppOptions options, String name) {
        String key = name.trim();
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (instances) {
            if (instances.containsKey(key)) {
                throw new IllegalStateException("FirebaseApp name " + key + " already exists!");
            }
            AppInstance instance = new AppInstance(appContext, key, options);
            instances.put(key, instance);
            return instance;
        }
    }

    /** Removes this app; a later lookup of its name throws. */
    public void delete() {
        synchronized (instances) {
            instances.remove(name);
        }
    }

    /** The app registered under the name; an unknown name throws. */
    public static AppInstance getInstance(String name) {
        synchronized (instances) {
            AppInstance instance = instances.get(name.trim());
            if (instance == null) {
                throw new IllegalStateException("FirebaseApp with name " + name + " doesn't exist.");
            }
            return instance;
        }
    }
}
