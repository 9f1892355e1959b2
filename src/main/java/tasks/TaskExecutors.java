package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Executors that task listeners run on when none is given. */
public final class TaskExecutors {
    /** Runs on the main thread. */
    public static final Executor defaultExecutor = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    private TaskExecutors() {
    }
}
