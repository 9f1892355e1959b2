package listeners;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The stream handler of one snapshot listener, registered in the plug-in under {@link #listenerId}:
 * while Dart listens, each snapshot of {@link #document} goes to the sink, on the main thread. An error
 * ends the stream; an ended or cancelled stream is no longer registered.
 */
public final class SnapshotListenerTask implements channels.StreamHandler {
    public final firestoreplugin.PluginHost host;
    public final String listenerId;
    public final firestoreapi.DocumentRef document;
    private targets.ListenQuery query;
    private firestorecore.AsyncEventListener listener;

    public SnapshotListenerTask(firestoreplugin.PluginHost host, String listenerId, firestoreapi.DocumentRef document) {
        this.host = host;
        this.listenerId = listenerId;
        this.document = document;
    }

    @Override
    public void onListen(Object arguments, channels.EventSinkWrapper sink) {
        listener = new firestorecore.AsyncEventListener(tasks.TaskExecutors.defaultExecutor, (value, error) -> {
            if (error != null) {
                HashMap<String, Object> details = new HashMap<>();
                details.put("code", error.code.name().toLowerCase(Locale.ROOT));
                details.put("message", error.getMessage());
                new Handler(Looper.getMainLooper()).post(new app.sync.SwitchRunnable(sink, error, details, 13));
                onCancel();
                return;
            }
            firestorecore.ViewSnapshot snapshot = (firestorecore.ViewSnapshot) value;
            sink.success(pluginutil.PluginUtils.toSnapshotData(new firestoreapi.DocumentSnap(document.firestore, document.key,
                    snapshot.documents().isEmpty() ? null : snapshot.documents().get(0), snapshot.fromCache(), snapshot.hasPendingWrites()), null));
        });
        host.plugin.registrations.put(listenerId, listener);
        query = new targets.ListenQuery(new firestorecore.TargetSpec(document.key.path, null, List.of(), List.of(), -1, null, null));
        document.firestore.k.ensureClient().listen(query, listener);
    }

    @Override
    public void onCancel() {
        host.plugin.registrations.remove(listenerId);
        host.plugin.eventChannels.remove(listenerId);
        host.plugin.streamHandlers.remove(listenerId);
        if (listener != null) {
            document.firestore.k.ensureClient().stopListening(query, listener);
        }
    }
}
