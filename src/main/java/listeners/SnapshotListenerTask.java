package listeners;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The stream handler of one snapshot listener, registered in the plug-in under {@link #listenerId}:
 * while Dart listens, each snapshot of {@link #document}, or of {@link #namedQuery} through an
 * api.EventRelay, goes to the sink on the main thread. An error ends the stream; an ended or
 * cancelled stream is no longer registered.
 */
public final class SnapshotListenerTask implements channels.StreamHandler {
    public final firestoreplugin.PluginHost host;
    public final String listenerId;
    public final firestoreapi.DocumentRef document;
    /** The listened query when no document is. */
    public final firestoreapi.NamedQuery namedQuery;
    private targets.ListenQuery query;
    private firestorecore.AsyncEventListener listener;
    /** The documents of the query's previous snapshot, null before the first. */
    private List<model.Document> previous;

    public SnapshotListenerTask(firestoreplugin.PluginHost host, String listenerId, firestoreapi.DocumentRef document) {
        this(host, listenerId, document, null);
    }

    public SnapshotListenerTask(firestoreplugin.PluginHost host, String listenerId, firestoreapi.DocumentRef document, firestoreapi.NamedQuery namedQuery) {
        this.host = host;
        this.listenerId = listenerId;
        this.document = document;
        this.namedQuery = namedQuery;
    }

    /** Sends the error to the sink on the main thread and ends the stream. */
    public static void sendError(channels.EventSinkWrapper sink, firestoreapi.FirestoreError error) {
        HashMap<String, Object> details = new HashMap<>();
        details.put("code", error.code.name().toLowerCase(Locale.ROOT));
        details.put("message", error.getMessage());
        new Handler(Looper.getMainLooper()).post(new app.sync.SwitchRunnable(sink, error, details, 13));
    }

    @Override
    public void onListen(Object arguments, channels.EventSinkWrapper sink) {
        api.StreamTarget target = new api.StreamTarget();
        target.sink = (messaging.Sink) event -> sink.success(((api.Snapshot) event).data);
        api.EventRelay relay = new api.EventRelay(target);
        listener = new firestorecore.AsyncEventListener(tasks.TaskExecutors.defaultExecutor, (value, error) -> {
            if (error != null) {
                sendError(sink, error);
                onCancel();
                return;
            }
            firestorecore.ViewSnapshot snapshot = (firestorecore.ViewSnapshot) value;
            if (namedQuery != null) {
                relay.deliver(new api.Snapshot(pluginutil.PluginUtils.toQuerySnapshotData(namedQuery.firestore, snapshot.documents(), previous, snapshot.fromCache())));
                previous = snapshot.documents();
                return;
            }
            sink.success(pluginutil.PluginUtils.toSnapshotData(new firestoreapi.DocumentSnap(document.firestore, document.key,
                    snapshot.documents().isEmpty() ? null : snapshot.documents().get(0), snapshot.fromCache(), snapshot.hasPendingWrites()), null));
        });
        host.plugin.registrations.put(listenerId, listener);
        query = new targets.ListenQuery(namedQuery != null ? namedQuery.query.toTarget(namedQuery.query.orderBy)
                : new firestorecore.TargetSpec(document.key.path, null, List.of(), List.of(), -1, null, null));
        client().listen(query, listener);
    }

    private firestorecore.FirestoreClient client() {
        return (namedQuery != null ? namedQuery.firestore : document.firestore).clientHolder.ensureClient();
    }

    @Override
    public void onCancel() {
        host.plugin.registrations.remove(listenerId);
        host.plugin.eventChannels.remove(listenerId);
        host.plugin.streamHandlers.remove(listenerId);
        if (listener != null) {
            client().stopListening(query, listener);
        }
    }
}
