package plugin;

import java.util.concurrent.Executor;

import tasks.PendingTask;
import tasks.TaskCompletion;

/** The registry of the plug-in's instances; finish() marks its set-up done. */
public final class Registry {
    public volatile boolean finished;

    public void finish() {
        finished = true;
    }

    /** On the executor: readies its thread for the plug-in's tasks, completes the task, then finishes. */
    public PendingTask finishOn(Executor executor) {
        TaskCompletion source = new TaskCompletion();
        executor.execute(new app.contacts2.ActionTask(2, source, this));
        return source.task;
    }
}
