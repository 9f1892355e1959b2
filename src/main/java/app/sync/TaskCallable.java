package app.sync;

import java.util.HashMap;

/**
 * A transaction body or a task continuation, by kind. 2: whether the local store already has this
 * bundle or a newer one (Boolean). 3: the named query saved under the name, or null. 6: a call of
 * the descriptor on the channel the task gives.
 */
public final class TaskCallable implements concurrency.Producer, tasks.Continuation {
    public final int kind;
    public final Object first;
    public final Object second;

    public TaskCallable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public Object get() {
        LocalStore store = (LocalStore) first;
        switch (kind) {
            case 2:
                bundle.BundleMetadata metadata = (bundle.BundleMetadata) second;
                if (store.bundleCache.kind != 2) {
                    throw new UnsupportedOperationException("bundle lookup in SQLite");
                }
                bundle.BundleMetadata saved = (bundle.BundleMetadata) ((HashMap) store.bundleCache.target).get(metadata.bundleId);
                return saved != null && saved.createTime.compareTo(metadata.createTime) >= 0;
            default:
                return store.namedQueries.get((String) second);
        }
    }

    @Override
    public Object then(tasks.PendingTask task) {
        rpc.ClientCall call = ((rpc.CallChannel) task.getResult()).newCall((descriptors.CallDescriptor) second);
        tasks.TaskCompletion made = new tasks.TaskCompletion();
        made.setResult(call);
        return made.task;
    }
}
