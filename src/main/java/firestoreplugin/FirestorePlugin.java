package firestoreplugin;

import app.firestore.core.AggregateFieldSpec;
import app.firestore.core.AggregateKind;
import app.sync.DispatchRunnable;
import app.sync.SwitchRunnable;
import app.version.ErrorReplies;

import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

/**
 * The Firestore plug-in: hands out one FirebaseFirestore per app and database, and keeps the
 * listeners, event channels and transactions its messages set up, by id.
 */
public class FirestorePlugin {
    /** Each instance made, with the descriptor it was made for. */
    public static final HashMap<FirebaseFirestore, ClientHandle> instanceCache = new HashMap<>();

    public final HashMap<String, Object> registrations = new HashMap<>();
    public final HashMap<String, Object> eventChannels = new HashMap<>();
    public final HashMap<String, Object> streamHandlers = new HashMap<>();
    public final HashMap<String, Object> listenerIds = new HashMap<>();
    public final HashMap<String, Object> transactionHandlers = new HashMap<>();

    /** The instance for the app and database, made with the descriptor's settings the first time. */
    public static FirebaseFirestore getFirestore(AppDescriptor app) {
        synchronized (instanceCache) {
            for (Map.Entry<FirebaseFirestore, ClientHandle> entry : instanceCache.entrySet()) {
                if (entry.getValue().app.equals(app)) {
                    return entry.getKey();
                }
            }
            i3.AppInstance firebaseApp = i3.AppInstance.getInstance(app.appName);
            FirebaseFirestore firestore = new FirebaseFirestore(firebaseApp.context,
                    new model.DatabaseId(firebaseApp.options.projectId, app.databaseId()), firebaseApp.name);
            if (app.settings != null) {
                firestore.settings = app.settings;
            }
            instanceCache.put(firestore, new ClientHandle(app));
            return firestore;
        }
    }

    /** Dart's set of a document: runs off the main thread and answers reply. */
    public void documentReferenceSet(AppDescriptor app, DocumentRequest request, callbacks.ReplyCallback reply) {
        execute(new SwitchRunnable(app, request, reply, 12));
    }

    /** Dart's get of a document: runs off the main thread and answers reply with the snapshot. */
    public void documentReferenceGet(AppDescriptor app, DocumentRequest request, callbacks.ReplyCallback reply) {
        execute(new SwitchRunnable(request, app, reply, 7));
    }

    /** Dart's update of a document's fields. */
    public void documentReferenceUpdate(AppDescriptor app, DocumentRequest request, callbacks.ReplyCallback reply) {
        execute(new SwitchRunnable(app, request, reply, 8));
    }

    /** Dart's delete of a document. */
    public void documentReferenceDelete(AppDescriptor app, DocumentRequest request, callbacks.ReplyCallback reply) {
        execute(new SwitchRunnable(app, request, reply, 9));
    }

    /** Dart's write batch: every write is committed, or none. */
    public void writeBatchCommit(AppDescriptor app, java.util.List<WriteOperation> writes, callbacks.ReplyCallback reply) {
        execute(new SwitchRunnable(app, writes, reply, 11));
    }

    /** Sets the index configuration from its JSON. */
    public void setIndexConfiguration(AppDescriptor app, String indexConfiguration, callbacks.ReplyCallback reply) {
        execute(new SwitchRunnable(app, indexConfiguration, reply, 6));
    }

    /** Enables, disables or deletes the persistent cache's indexes. */
    public void persistenceCacheIndexManagerRequest(AppDescriptor app, app.firestore.core.IndexAutoCreationMode request, callbacks.ReplyCallback reply) {
        execute(new SwitchRunnable(app, request, reply, 10));
    }

    public void disableNetwork(AppDescriptor app, callbacks.ReplyCallback reply) {
        execute(new DispatchRunnable(22, app, reply));
    }

    public void enableNetwork(AppDescriptor app, callbacks.ReplyCallback reply) {
        execute(new DispatchRunnable(27, app, reply));
    }

    /** Answers once every write made so far is acknowledged. */
    public void waitForPendingWrites(AppDescriptor app, callbacks.ReplyCallback reply) {
        execute(new DispatchRunnable(26, app, reply));
    }

    public void terminate(AppDescriptor app, callbacks.ReplyCallback reply) {
        execute(new DispatchRunnable(23, app, reply));
    }

    public void clearPersistence(AppDescriptor app, callbacks.ReplyCallback reply) {
        execute(new DispatchRunnable(21, app, reply));
    }

    public void setLoggingEnabled(Boolean enabled, callbacks.ReplyCallback reply) {
        execute(new DispatchRunnable(25, enabled, reply));
    }

    /** The engine detaches the plug-in: every instance is terminated and its state forgotten. */
    public tasks.PendingTask onDetachedFromEngine() {
        tasks.TaskCompletion completion = new tasks.TaskCompletion();
        execute(new DispatchRunnable(24, this, completion));
        return completion.task;
    }

    /** Dart starts a transaction: its handler is registered under a new id, which is answered. */
    public void transactionCreate(callbacks.ReplyCallback reply) {
        String id = java.util.UUID.randomUUID().toString();
        transactionHandlers.put(id, new store.TransactionHandler());
        reply.success(id);
    }

    /** Dart's read of a document in a running transaction. */
    public void transactionGet(AppDescriptor app, String transactionId, String path, callbacks.ReplyCallback reply) {
        execute(new app.firestore.core.DispatchTask(this, app, path, transactionId, reply, 0));
    }

    /** Dart ends a transaction with its writes, or aborts it with none; either way its handler goes. */
    public void transactionStoreResult(AppDescriptor app, String transactionId, java.util.List<WriteOperation> writes, callbacks.ReplyCallback reply) {
        store.TransactionHandler handler = (store.TransactionHandler) transactionHandlers.remove(transactionId);
        execute(() -> {
            try {
                if (handler == null) {
                    throw new IllegalStateException("No transaction handler exists for ID: " + transactionId);
                }
                if (writes != null) {
                    tasks.TaskUtils.await(handler.commit(SwitchRunnable.writeBatch(app, writes)));
                }
                reply.success(null);
            } catch (Exception e) {
                ErrorReplies.replyError(reply, e);
            }
        });
    }

    private static void execute(Runnable task) {
        io.flutter.plugins.firebase.core.FlutterFirebasePlugin.cachedThreadPool.execute(task);
    }

    /** Dart's snapshot listener of a document: registers its event channel and answers reply with the listener id. */
    public void documentReferenceSnapshot(AppDescriptor app, DocumentRequest request, callbacks.ReplyCallback reply) {
        String id = java.util.UUID.randomUUID().toString();
        registerStream("document", id, new listeners.SnapshotListenerTask(new PluginHost(this), id, getFirestore(app).document(request.path)), reply);
    }

    /** Dart's snapshot listener of a collection's query: registers its event channel and answers the listener id. */
    public void querySnapshot(AppDescriptor app, String path, Map<String, Object> parameters, callbacks.ReplyCallback reply) {
        String id = java.util.UUID.randomUUID().toString();
        registerStream("query", id, new listeners.SnapshotListenerTask(new PluginHost(this), id, null, query(app, path, parameters)), reply);
    }

    /** Dart's aggregation (count, sum, average) over a collection's query. */
    public void aggregateQuery(AppDescriptor app, String path, Map<String, Object> parameters, app.firestore.core.AggregateSourceOption source,
            java.util.List<AggregateFieldSpec> queries, callbacks.ReplyCallback reply) {
        firestoreapi.NamedQuery query = query(app, path, parameters);
        java.util.ArrayList<firestoreapi.Aggregate> aggregates = new java.util.ArrayList<>();
        for (AggregateFieldSpec spec : queries) {
            aggregates.add(spec.type == AggregateKind.COUNT ? new firestoreapi.CountAggregate()
                    : spec.type == AggregateKind.SUM ? new firestoreapi.SumAggregate(firestoreapi.FieldKey.fromDotted(spec.field), "sum")
                    : new firestoreapi.AverageAggregate(firestoreapi.FieldKey.fromDotted(spec.field), "average"));
        }
        execute(new picker.BackgroundTask(new firestoreapi.AggregateRequest(query.firestore, query.query, aggregates), source, queries, reply, 2));
    }

    /** Dart's pipeline: its stages and options, executed by the backend. */
    public void executePipeline(AppDescriptor app, java.util.List<Map<String, Object>> stages, Map<String, Object> options, callbacks.ReplyCallback reply) {
        execute(new picker.BackgroundTask(app, stages, options, reply, 3));
    }

    /** The documents of a query a loaded bundle named, with Dart's parameters and source. */
    public void namedQueryGet(AppDescriptor app, String name, app.firestore.core.QueryOptions options, callbacks.ReplyCallback reply) {
        execute(new picker.BackgroundTask(app, name, reply, options));
    }

    /** Dart's bundle load: a stream of its progress; its documents and named queries are then in the cache. */
    public void loadBundle(AppDescriptor app, byte[] bundle, callbacks.ReplyCallback reply) {
        registerStream("loadBundle", java.util.UUID.randomUUID().toString(), new channels.StreamHandler() {
            public void onListen(Object arguments, channels.EventSinkWrapper sink) {
                events.EventEmitter emitter = new events.EventEmitter(sink);
                getFirestore(app).loadBundle(new java.io.ByteArrayInputStream(bundle), progress -> {
                    if (progress.error != null) {
                        listeners.SnapshotListenerTask.sendError(sink, (firestoreapi.FirestoreError) progress.error);
                        return;
                    }
                    HashMap<String, Object> values = new HashMap<>(Map.of("documentsLoaded", progress.documentsLoaded, "totalDocuments",
                            progress.totalDocuments, "bytesLoaded", progress.bytesLoaded, "totalBytes", progress.totalBytes));
                    values.put("taskState", progress.state == 3 ? "success" : "running");
                    emitter.postValues(values);
                    if (progress.state == 3) {
                        new android.os.Handler(android.os.Looper.getMainLooper()).post(sink::endOfStream);
                    }
                });
            }

            public void onCancel() {
            }
        }, reply);
    }

    /** Dart's snapshots-in-sync stream: an event each time every listener's snapshot is in sync. */
    public void snapshotsInSyncSetup(AppDescriptor app, callbacks.ReplyCallback reply) {
        registerStream("snapshotsInSync", java.util.UUID.randomUUID().toString(), new channels.StreamHandler() {
            Runnable registration;

            public void onListen(Object arguments, channels.EventSinkWrapper sink) {
                events.EventEmitter emitter = new events.EventEmitter(sink);
                registration = getFirestore(app).addSnapshotsInSyncListener((value, error) -> emitter.postEvent(new Event()));
            }

            public void onCancel() {
                registration.run();
            }
        }, reply);
    }

    /** The collection's query with Dart's parameters applied, as a named query's are. */
    private static firestoreapi.NamedQuery query(AppDescriptor app, String path, Map<String, Object> parameters) {
        FirebaseFirestore firestore = getFirestore(app);
        return (firestoreapi.NamedQuery) new firestoreapi.NamedQuery(firestore, firestore.collection(path).query)
                .resolve(pluginutil.PluginUtils.toParameterMap(parameters)).getResult();
    }

    /** Registers the stream's event channel and handler under the id, and answers the id. */
    private void registerStream(String kind, String id, channels.StreamHandler handler, callbacks.ReplyCallback reply) {
        channels.StreamChannel channel = new channels.StreamChannel("firebase_firestore/" + kind + "/" + id);
        channel.setHandler(handler);
        eventChannels.put(id, channel);
        streamHandlers.put(id, handler);
        reply.success(id);
    }

    /** Forgets the listeners, channels and transactions after every instance is terminated. */
    public void resetState() {
        registrations.clear();
        eventChannels.clear();
        streamHandlers.clear();
        listenerIds.clear();
        transactionHandlers.clear();
    }
}
