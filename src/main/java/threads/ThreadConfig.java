package threads;

import android.os.StrictMode;

import app.sync.DispatchRunnable;

import java.util.concurrent.ThreadFactory;

/** Makes threads that run at a priority and, if given, a StrictMode thread policy. */
public final class ThreadConfig implements ThreadFactory {
    public final int priority;
    public final StrictMode.ThreadPolicy threadPolicy;

    public ThreadConfig(int priority, StrictMode.ThreadPolicy threadPolicy) {
        this.priority = priority;
        this.threadPolicy = threadPolicy;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(new DispatchRunnable(18, this, r));
    }
}
