package setup;

import android.content.Context;

import app.firestore.core.DispatchTask;

import java.util.concurrent.Executor;

import config.ConfigData;
import listeners.SetupListener;
import tasks.TaskCompletion;

/** Runs a set-up once its configuration is ready, and tells the listener. */
public final class SetupRunner {
    public Context context;
    public ConfigData config;
    public SetupOptions options;

    /** On the executor, waits for the configuration source's task, then starts. */
    public void startWhenReady(Executor executor, TaskCompletion configSource, Context context, SetupOptions options, SetupListener listener) {
        executor.execute(new DispatchTask(this, configSource, context, options, listener, 2));
    }

    public void start(Context context, ConfigData config, SetupOptions options, SetupListener listener) {
        this.context = context;
        this.config = config;
        this.options = options;
        listener.onStarted(this);
    }
}
