package app.sync;

import android.database.Cursor;

import java.util.HashMap;

/**
 * A transaction body or a task continuation, by kind. 2: whether the local store already has this
 * bundle or a newer one (Boolean). 3: the named query saved under the name, or null. 5: the
 * aggregation response's values under the caller's aliases (second maps the server's aliases to
 * them). 6: a call of the descriptor on the channel the task gives.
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
                    try (Cursor row = ((SqlStore) store.bundleCache.target).db.rawQuery(
                            "SELECT create_time_seconds, create_time_nanos FROM bundles WHERE bundle_id = ?", new String[] {metadata.bundleId})) {
                        return row.moveToFirst() && new model.Timestamp(row.getLong(0), row.getInt(1)).compareTo(metadata.createTime.timestamp) >= 0;
                    }
                }
                bundle.BundleMetadata saved = (bundle.BundleMetadata) ((HashMap) store.bundleCache.target).get(metadata.bundleId);
                return saved != null && saved.createTime.compareTo(metadata.createTime) >= 0;
            default:
                return store.namedQueries.get((String) second);
        }
    }

    @Override
    public Object then(tasks.PendingTask task) {
        if (kind == 5) {
            HashMap<Object, Object> values = new HashMap<>();
            for (java.util.Map.Entry<String, Object> field : ((app.util.AggregationResponse) task.getResult()).getAggregateFields().entrySet()) {
                values.put(((java.util.Map) second).get(field.getKey()), field.getValue());
            }
            return values;
        }
        rpc.ClientCall call = ((rpc.CallChannel) task.getResult()).newCall((descriptors.CallDescriptor) second);
        tasks.TaskCompletion made = new tasks.TaskCompletion();
        made.setResult(call);
        return made.task;
    }
}
