package appcheck;

import android.content.Context;

import i3.AppInstance;

import io.flutter.plugins.firebase.core.FlutterFirebasePlugin;

import lazy.LazyValue;

import tasks.TaskCompletion;

/** The App Check plug-in: activates App Check for an app and answers its current token. */
public final class AppCheckHost {
    /** Creates the app's token manager on the app's preferences; completes once the stored token is restored. */
    public void activate(String appName, TaskCompletion completion) {
        AppInstance app = AppInstance.getInstance(appName);
        app.tokenManager = new TokenManager(new TokenStorage(new LazyValue(
            () -> app.context.getSharedPreferences("com.google.firebase.appcheck." + app.name, Context.MODE_PRIVATE))));
        app.tokenManager.loadStoredToken(FlutterFirebasePlugin.cachedThreadPool).addOnCompleteListener(Runnable::run, t -> completion.setResult(null));
    }

    /** Answers the restored token, or null when none was stored. */
    public void getToken(String appName, TaskCompletion completion) {
        StoredToken token = AppInstance.getInstance(appName).tokenManager.cachedToken;
        completion.setResult(token == null ? null : token.token);
    }
}
