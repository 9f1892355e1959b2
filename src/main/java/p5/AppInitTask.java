/*
 * Turns an initialised app instance into the AppInitResult that the Dart side expects and hands it
 * to the completion. An exception thrown while building it goes to setException instead.
 */
package p5;

import i3.AppInstance;
import i3.AppOptions;

import java.util.HashMap;

import tasks.TaskCompletion;

/** Describes an initialised app for the Dart side and completes the completion with it. */
public final class AppInitTask implements Runnable {
    public final FirebaseCoreHost host;
    public final AppInstance instance;
    public final TaskCompletion completion;

    public AppInitTask(FirebaseCoreHost host, AppInstance instance, TaskCompletion completion) {
        this.host = host;
        this.instance = instance;
        this.completion = completion;
    }

    @Override
    public void run() {
        try {
            AppOptions appOptions = instance.options;
            OptionsMessage options = new OptionsMessage();
            options.apiKey = appOptions.apiKey;
            // The options' applicationId is sent under the name appId.
            options.appId = appOptions.applicationId;
            options.messagingSenderId = appOptions.messagingSenderId;
            options.projectId = appOptions.projectId;
            options.databaseUrl = appOptions.databaseUrl;
            options.storageBucket = appOptions.storageBucket;
            options.trackingId = appOptions.trackingId;
            // Looked up by app name in the shared static map. It is null when no domain was
            // registered for this name.
            options.authDomain = (String) FirebaseCoreHost.customAuthDomains.get(instance.name);
            AppInitResult result = new AppInitResult();
            result.name = instance.name;
            result.options = options;
            result.isAutomaticDataCollectionEnabled = instance.dataCollectionEnabled;
            // No plug-in here registers constants for an app.
            result.pluginConstants = new HashMap<>();
            completion.setResult(result);
        } catch (Exception e) {
            completion.setException(e);
        }
    }
}
