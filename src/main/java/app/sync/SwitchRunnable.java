/*
 * Runs one deferred task chosen by taskKind, each task reading up to three untyped arguments that
 * its case casts to the types it expects. Several cases work on the local Firestore store and sync
 * engine: listen registration, local mutation writes, named queries, pipeline calls and bundle
 * loading. Firestore plugin cases await a task, then answer a reply callback with success, or with
 * ErrorReplies.replyError on any Exception. Other cases start activities or permission requests,
 * reply on contact calls, or report to event sinks and tear down snapshot listeners. The creator
 * must pass arguments in the exact order and types its taskKind expects, because no case checks
 * them.
 */
package app.sync;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.firestore.FirebaseFirestore;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;

public final class SwitchRunnable implements Runnable {
    /**
     * Selects the case in run. Any value not matched by cases 0 to 22 goes to the bundle-loading
     * default.
     */
    public final int taskKind;
    /**
     * The three arguments mean something different for each taskKind. A non-null argument of the
     * wrong type throws ClassCastException when run casts it.
     */
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    /**
     * The three arguments come first and taskKind last, which is the reverse of the field order.
     */
    public SwitchRunnable(
        final Object firstArg,
        final Object secondArg,
        final Object thirdArg,
        final int taskKind
    ) {
        this.taskKind = taskKind;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    @Override
    public void run() {
        switch (this.taskKind) {
            // Registers a new listen target. It takes the next id, records the id and new
            // TargetData on the listen state, then hands the data to the store's target listener.
            case 0:
                var listenStore = (LocalStore) this.firstArg;
                var listenState = (QueryListenState) this.secondArg;
                var listenQuery = (targets.ListenQuery) this.thirdArg;
                TargetIdGenerator idGenerator = listenStore.targetIds;
                // Example: with nextId 4, this target gets 4 and the generator moves to 6, so
                // every id keeps the parity of the first one.
                int targetId = idGenerator.nextId;
                // Target ids advance in steps of two.
                idGenerator.nextId = targetId + 2;
                listenState.targetId = targetId;
                // The target is stamped with the target cache's current highest sequence number
                // and the LISTEN purpose.
                TargetData targetData = new TargetData(
                    listenQuery,
                    targetId,
                    listenStore.persistence.getTargetCache().getHighestSequenceNumber(),
                    QueryPurpose.LISTEN
                );
                // The listen state is complete before listen runs, so anything listen triggers can
                // already read targetData on it.
                listenState.targetData = targetData;
                ((TargetListener) listenStore.targetListener).listen(targetData);
                return;

            // Cases 1, 2 and 17 do the same work: start the intent from the task's context, then
            // reply success with no value. The reply is sent once startActivity returns, not when
            // the started activity finishes.
            case 1:
                var registry = ((g1.PickerTask) this.firstArg);
                var editorRoute = (Intent) this.secondArg;
                var editorRequest = (j5.ReplyCallback) this.thirdArg;
                registry.context.startActivity(editorRoute);
                registry.replySuccess(editorRequest, null);
                return;

            // Same steps as case 1.
            case 2:
                var registrySubmission = ((g1.PickerTask) this.firstArg);
                var editorFlowRoute = (Intent) this.secondArg;
                var editorFlowRequest = (j5.ReplyCallback) this.thirdArg;
                registrySubmission.context.startActivity(editorFlowRoute);
                registrySubmission.replySuccess(editorFlowRequest, null);
                return;

            // Runs the contacts handler and captures any throwable as a result failure. On success
            // nothing more is sent from here. On failure, a kind 4 task is posted through
            // router.handler to send the error reply.
            case 3:
                var router = (contacts.ContactsHandler) this.firstArg;
                var acceptedRequest = (k5.MethodCall) this.secondArg;
                var requestResult = (j5.ReplyCallback) this.thirdArg;
                Object outcome;
                try {
                    router.handleCall(acceptedRequest, requestResult);
                    outcome = results.UnitValue.INSTANCE;
                } catch (Throwable e) {
                    outcome = new results.ResultFailure(e);
                }
                Throwable error = results.ResultHelper.exceptionOrNull(outcome);
                if (error != null) {
                    // The argument order is reply callback, request, error, which matches how case
                    // 4 reads them.
                    router.handler.post(new SwitchRunnable(requestResult, acceptedRequest, error, 4));
                }
                return;

            // Example: a call to method open that threw with message x replies "Failed to handle
            // open: x". A null message shows as the text null.
            case 4:
                var sink = (j5.ReplyCallback) this.firstArg;
                var failedRequest = (k5.MethodCall) this.secondArg;
                var failure = (Throwable) this.thirdArg;
                sink.error(
                    "flutter_contacts_error",
                    "Failed to handle " + failedRequest.method + ": " + failure.getMessage(),
                    null
                );
                return;

            // Calls the task and forwards its result to callSink once the returned task completes.
            case 5:
                var callDetail = (callables.CallableTask) this.firstArg;
                var detailExecutor = (Executor) this.secondArg;
                var callSink = (tasks.TaskCompletion) this.thirdArg;
                // The task returned by call() gets a CompletionForwarder of kind 6 on detailExecutor,
                // which carries callSink.
                try {
                    ((tasks.PendingTask) callDetail.call()).addOnCompleteListener(detailExecutor, new CompletionForwarder(6, callSink));
                } catch (Exception e) {
                    // An Exception from call, or from attaching the listener, fails callSink here
                    // instead of escaping run.
                    callSink.setException(e);
                } catch (Throwable t) {
                    // Errors and other non-Exception throwables are wrapped in
                    // IllegalStateException with a fixed message, keeping the original as the
                    // cause.
                    callSink.setException(new IllegalStateException("Unhandled throwable in callTask.", t));
                }
                return;

            case 6:
                // Any exception from getFirestore, the call or the wait is sent through
                // ErrorReplies.replyError, and the success reply is then skipped.
                try {
                    // The index configuration arrives as one string in secondArg. Success is
                    // replied only after await returns without throwing.
                    FirebaseFirestore firestore = firestoreplugin.FirestorePlugin.getFirestore((firestoreplugin.AppDescriptor) this.firstArg);
                    tasks.TaskUtils.await(firestore.setIndexConfiguration((String) this.secondArg));
                    callbacks.ReplyCallback route = (callbacks.ReplyCallback) this.thirdArg;
                    route.success(null);
                    return;
                } catch (Exception e) {
                    app.version.ErrorReplies.replyError((callbacks.ReplyCallback) this.thirdArg, e);
                    return;
                }

            // Reads one document. Unlike cases 6, 8, 9 and 12, the request is the first argument
            // and the app descriptor the second. The request's source picks where the document is
            // fetched from, and its timestamp behavior shapes the snapshot data sent in the reply.
            case 7:
                var writeRequest = (firestoreplugin.DocumentRequest) this.firstArg;
                var chainReply = (callbacks.ReplyCallback) this.thirdArg;
                try {
                    int source = pluginutil.PluginUtils.toSource(writeRequest.source);
                    var snapshot = (firestoreapi.DocumentSnap) tasks.TaskUtils.await(
                        firestoreplugin.FirestorePlugin.getFirestore((firestoreplugin.AppDescriptor) this.secondArg)
                            .document(writeRequest.path)
                            .fetch(source)
                    );
                    var behavior = pluginutil.PluginUtils.toTimestampBehavior(writeRequest.timestampBehavior);
                    chainReply.success(pluginutil.PluginUtils.toSnapshotData(snapshot, behavior));
                    return;
                } catch (Exception e) {
                    app.version.ErrorReplies.replyError((callbacks.ReplyCallback) this.thirdArg, e);
                    return;
                }

            // Updates fields of one existing document with the request's data, then replies
            // success after the update task has been awaited.
            case 8:
                var operationReply = (firestoreplugin.AppDescriptor) this.firstArg;
                var mutationRequest = (firestoreplugin.DocumentRequest) this.secondArg;
                var operationRoute = (callbacks.ReplyCallback) this.thirdArg;
                try {
                    var documentRef = firestoreplugin.FirestorePlugin.getFirestore(operationReply).document(mutationRequest.path);
                    // Null data throws NullPointerException, which is reported through
                    // ErrorReplies.replyError.
                    Map map = (Map) Objects.requireNonNull(mutationRequest.data);
                    HashMap hashMap = new HashMap();
                    // Keys may be dotted strings, which are converted with FieldKey.fromDotted, or
                    // FieldKeys, which are used as they are. Any other key type aborts the update
                    // with IllegalArgumentException before anything is sent.
                    for (Object entry : map.keySet()) {
                        if (entry instanceof String) {
                            hashMap.put(firestoreapi.FieldKey.fromDotted((String) entry), map.get(entry));
                        } else {
                            if (!(entry instanceof firestoreapi.FieldKey)) {
                                throw new IllegalArgumentException(
                                    "Invalid key type in update data. Supported types are String and FieldPath."
                                );
                            }
                            hashMap.put((firestoreapi.FieldKey) entry, map.get(entry));
                        }
                    }
                    // updateFields takes one lead field and value, then the rest as alternating
                    // key and value entries. Example: for keys a and b.c, if the set yields a
                    // first, the call gets a, its value and [b.c, its value]. Empty data makes
                    // next throw NoSuchElementException, which is replied as an error.
                    Set set = hashMap.keySet();
                    var key = (firestoreapi.FieldKey) set.iterator().next();
                    Object obj = hashMap.get(key);
                    ArrayList arrayList = new ArrayList();
                    for (firestoreapi.FieldKey fieldKey : (Set<firestoreapi.FieldKey>) hashMap.keySet()) {
                        if (!fieldKey.equals(key)) {
                            arrayList.add(fieldKey);
                            arrayList.add(hashMap.get(fieldKey));
                        }
                    }
                    tasks.TaskUtils.await(documentRef.updateFields(key, obj, arrayList.toArray()));
                    operationRoute.success(null);
                    return;
                } catch (Exception e) {
                    app.version.ErrorReplies.replyError((callbacks.ReplyCallback) this.thirdArg, e);
                    return;
                }

            case 9:
                // Same reply pattern as cases 6 to 8: await the task, then send success, or call
                // replyError on any Exception.
                var deleteApp = (firestoreplugin.AppDescriptor) this.firstArg;
                try {
                    FirebaseFirestore deleteStore = firestoreplugin.FirestorePlugin.getFirestore(deleteApp);
                    var deleteRequest = (firestoreplugin.DocumentRequest) this.secondArg;
                    var deleteTask = deleteStore.document(deleteRequest.path).remove();
                    // The success reply is sent only after the delete task has finished without
                    // throwing.
                    tasks.TaskUtils.await(deleteTask);
                    var deleteReply = (callbacks.ReplyCallback) this.thirdArg;
                    deleteReply.success(null);
                    return;
                } catch (Exception e) {
                    app.version.ErrorReplies.replyError((callbacks.ReplyCallback) this.thirdArg, e);
                    return;
                }

            case 10:
                FirebaseFirestore indexFirestore = firestoreplugin.FirestorePlugin.getFirestore((firestoreplugin.AppDescriptor) this.firstArg);
                ClientHolder indexOwner = indexFirestore.clientHolder;
                // ensureClient runs before indexManager is read or created.
                indexOwner.ensureClient();
                // The index manager handle is created at most once and cached in indexManager. It is created
                // only for a persistent cache: cacheSettings is a PersistentCache, or there are no
                // cacheSettings and persistenceEnabled is set.
                if (indexFirestore.indexManager == null) {
                    firestoreapi.Settings settings = indexFirestore.settings;
                    firestoreapi.CacheSettings cacheSettings = settings.cacheSettings;
                    // Example: with no cacheSettings and persistenceEnabled true, the handle is
                    // created. With non-persistent cacheSettings it is not, whatever
                    // persistenceEnabled says.
                    if ((cacheSettings != null ? cacheSettings instanceof firestoreapi.PersistentCache : settings.persistenceEnabled)
                            || cacheSettings instanceof firestoreapi.PersistentCache) {
                        indexing.IndexManagerHandle indexHandle = new indexing.IndexManagerHandle();
                        indexHandle.owner = indexOwner;
                        indexFirestore.indexManager = indexHandle;
                    }
                }
                indexing.IndexManagerHandle indexManager = indexFirestore.indexManager;
                if (indexManager != null) {
                    // Ordinal 0 turns automatic index creation on, 1 turns it off, and 2 enqueues
                    // ClientTask kind 3 on the client queue. Any other ordinal does nothing. Each
                    // branch holds the owner's lock and repeats ensureClient inside it.
                    switch (((app.firestore.core.IndexAutoCreationMode) this.secondArg).ordinal()) {
                        case 0:
                            ClientHolder enableOwner = (ClientHolder) indexManager.owner;
                            synchronized (enableOwner) {
                                enableOwner.ensureClient();
                                ((firestorecore.FirestoreClient) enableOwner.client).setIndexAutoCreation(true);
                            }
                            break;
                        case 1:
                            ClientHolder disableOwner = (ClientHolder) indexManager.owner;
                            synchronized (disableOwner) {
                                disableOwner.ensureClient();
                                ((firestorecore.FirestoreClient) disableOwner.client).setIndexAutoCreation(false);
                            }
                            break;
                        case 2:
                            ClientHolder deleteOwner = (ClientHolder) indexManager.owner;
                            synchronized (deleteOwner) {
                                deleteOwner.ensureClient();
                                firestorecore.FirestoreClient deleteClient = (firestorecore.FirestoreClient) deleteOwner.client;
                                deleteClient.verifyNotTerminated();
                                deleteClient.queue.enqueue(new firestorecore.ClientTask(deleteClient, 3));
                            }
                            break;
                    }
                } else {
                    Log.d("FlutterFirestorePlugin", "`PersistentCacheIndexManager` is not available.");
                }
                // Success is replied on both paths, including when the handle is missing and the
                // mode was only logged.
                callbacks.ReplyCallback indexReply = (callbacks.ReplyCallback) this.thirdArg;
                indexReply.success(null);
                return;

            case 11:
                try {
                    // writeBatch can itself throw before commit, for example with a
                    // NullPointerException on a missing path, data or options. That also ends in
                    // replyError.
                    tasks.WriteBatchBuilder batch = writeBatch((firestoreplugin.AppDescriptor) this.firstArg, (List<firestoreplugin.WriteOperation>) this.secondArg);
                    // commit is called only after every operation has been queued. A failure of
                    // any kind is reported through ErrorReplies.replyError.
                    tasks.TaskUtils.await(batch.commit());
                    callbacks.ReplyCallback batchReply = (callbacks.ReplyCallback) this.thirdArg;
                    batchReply.success(null);
                    return;
                } catch (Exception e) {
                    app.version.ErrorReplies.replyError((callbacks.ReplyCallback) this.thirdArg, e);
                    return;
                }

            // Writes a whole document. merge true takes priority. mergeFields is used only when
            // merge is null or false, and with neither the data overwrites the document.
            case 12:
                var replyContinuation = (callbacks.ReplyCallback) this.thirdArg;
                try {
                    firestoreapi.DocumentRef setTarget = firestoreplugin.FirestorePlugin.getFirestore((firestoreplugin.AppDescriptor) this.firstArg)
                        .document(((firestoreplugin.DocumentRequest) this.secondArg).path);
                    Map setPayload = (Map) Objects.requireNonNull(((firestoreplugin.DocumentRequest) this.secondArg).data);
                    Boolean mergeRequested = ((firestoreplugin.DocumentRequest) this.secondArg).options.merge;
                    tasks.PendingTask setTask;
                    // merge is a boxed Boolean, so null is checked before it is unboxed.
                    if (mergeRequested != null && mergeRequested) {
                        setTask = setTarget.write(setPayload, firestoreapi.SetMode.MERGE);
                    } else {
                        List mergeFieldList = ((firestoreplugin.DocumentRequest) this.secondArg).options.mergeFields;
                        setTask = mergeFieldList != null
                            ? setTarget.write(setPayload, firestoreapi.SetMode.mergeFields(pluginutil.PluginUtils.toFieldPaths(mergeFieldList)))
                            : setTarget.write(setPayload, firestoreapi.SetMode.OVERWRITE);
                    }

                    tasks.TaskUtils.await(setTask);
                    replyContinuation.success(null);
                    return;
                } catch (Exception e) {
                    app.version.ErrorReplies.replyError((callbacks.ReplyCallback) this.thirdArg, e);
                    return;
                }

            // Reports a listener error on the event sink with the fixed code firebase_firestore,
            // the error's message and the given details map, then ends the stream.
            case 13:
                channels.EventSinkWrapper cursorPayload = (channels.EventSinkWrapper) this.firstArg;
                Throwable cursorError = (firestoreapi.FirestoreError) this.secondArg;
                java.util.HashMap cursorDetails = (java.util.HashMap) this.thirdArg;
                cursorPayload.error("firebase_firestore", cursorError.getMessage(), cursorDetails);
                cursorPayload.endOfStream();
                return;

            case 14:
                this.clearListener();
                return;

            // The result comes back to this activity under the media task's request code.
            case 15:
                ((Activity) this.firstArg).startActivityForResult(
                    (Intent) this.secondArg,
                    ((w1.MediaTask) this.thirdArg).requestCode
                );
                return;

            // Opens the system edit screen for the URI with ACTION_EDIT, under the contact
            // picker's request code.
            case 16:
                Activity activity = (Activity) this.firstArg;
                activity.startActivityForResult(
                    new Intent("android.intent.action.EDIT", (Uri) this.secondArg),
                    ((picker.ContactPicker) this.thirdArg).requestCode
                );
                return;

            // Same steps as cases 1 and 2.
            case 17:
                var permissionResult = (j5.ReplyCallback) this.thirdArg;
                var permissionIntent = (Intent) this.secondArg;
                var permissionRequest = (g1.PickerTask) this.firstArg;
                permissionRequest.context.startActivity(permissionIntent);
                permissionRequest.replySuccess(permissionResult, null);
                return;

            // Permission results arrive later on the activity under the launch task's request
            // code.
            case 18:
                String[] requestedPermissions = (String[]) this.secondArg;
                app.util.AppUtils.requestPermissionsCompat(
                    (Activity) this.firstArg,
                    requestedPermissions,
                    ((w1.LaunchTask) this.thirdArg).requestCode
                );
                return;

            // Muting is checked when this task runs, not when it was posted, so events queued
            // before muting are dropped as well.
            case 19:
                var observerController = (firestorecore.AsyncEventListener) this.firstArg;
                Object observedValue = this.secondArg;
                var observedError = (firestoreapi.FirestoreError) this.thirdArg;
                if (!observerController.muted) {
                    observerController.delegate.onEvent(observedValue, observedError);
                }
                return;

            case 20:
                this.executePipeline();
                return;

            // Writes mutations locally and queues them for the server. It collects the touched
            // keys, applies the batch in one persistence transaction, stores writeResult under the
            // current user and new batch id, emits the local changes, then fills the write
            // pipeline.
            case 21:
                var writeClient = (firestorecore.FirestoreClient) this.firstArg;
                var writeBatch = (List) this.secondArg;
                var writeResult = (tasks.TaskCompletion) this.thirdArg;
                SyncEngine engine = writeClient.syncEngine;
                engine.assertCallback("writeMutations");
                LocalStore localStore = engine.localStore;
                // All mutations in the batch share this single local write time.
                time.WriteTime writeTime = new time.WriteTime(new Date());
                // A key written by several mutations appears only once in the set.
                HashSet writtenKeys = new HashSet();
                Iterator it = writeBatch.iterator();
                while (it.hasNext()) {
                    mutation.Mutation written = (mutation.Mutation) it.next();
                    writtenKeys.add(written.key);
                }
                LocalWriteResult writeOutcome = (LocalWriteResult) localStore.persistence.runTransaction(
                    "Locally write mutations",
                    new LocalWriteCallable(localStore, writtenKeys, writeBatch, writeTime)
                );
                int batchId = writeOutcome.batchId;
                HashMap userCallbacks = (HashMap) engine.userCallbacks;
                // Callbacks are grouped first by user, then by batch id. The inner map is created
                // the first time a user writes.
                Map batchCallbacks = (Map) userCallbacks.get((auth.UserId) engine.currentUser);
                if (batchCallbacks == null) {
                    batchCallbacks = new HashMap();
                    userCallbacks.put((auth.UserId) engine.currentUser, batchCallbacks);
                }
                batchCallbacks.put(batchId, writeResult);
                // Snapshots for the local changes are emitted before the remote store is asked to
                // send anything.
                engine.emitSnapshots(writeOutcome.changes, null);
                remote.RemoteStore remoteStore = (remote.RemoteStore) engine.remoteStore;
                remoteStore.fillWritePipeline();
                return;

            case 22:
                this.getNamedQuery();
                return;

            // Loads a data bundle into the local store and reports progress through
            // loadBundleTask. The input stream is closed however the load ends.
            default:
                var bundleClient = (firestorecore.FirestoreClient) this.firstArg;
                var bundleSource = (bundle.BundleReader) this.secondArg;
                InputStream bundleInput = bundleSource.input;
                var loadBundleTask = (firestoreapi.BundleLoadTask) this.thirdArg;
                SyncEngine syncEngine = bundleClient.syncEngine;
                LocalStore bundleStore = syncEngine.localStore;
                persistence.Persistence bundlePersistence = bundleStore.persistence;
                try {
                    bundle.BundleMetadata metadata = bundleSource.metadata;
                    // The reader's metadata is read lazily. If none is held, the first element
                    // must be metadata; it is kept and bytesRead reset, so progress counts only
                    // bytes after the header.
                    if (metadata == null) {
                        bundle.BundleElement firstElement = bundleSource.readElement();
                        if (!(firstElement instanceof bundle.BundleMetadata)) {
                            bundleSource.fail("Expected first element in bundle to be a metadata object");
                            // If fail returns, throw null raises NullPointerException, which the
                            // catch below reports as a failed load.
                            throw null;
                        }
                        metadata = (bundle.BundleMetadata) firstElement;
                        bundleSource.metadata = metadata;
                        bundleSource.bytesRead = 0L;
                    }
                    // When the "Has newer bundle" check returns true, no element is read, and the
                    // task completes with every document and byte counted.
                    if (!(Boolean) bundlePersistence.runTransaction("Has newer bundle", new TaskCallable(2, bundleStore, metadata))) {
                        // Progress starts at zero documents and zero bytes out of the totals with
                        // state code 2. Completion below uses state code 3.
                        loadBundleTask.updateProgress(
                            new firestoreapi.BundleProgress(0, metadata.totalDocuments, 0L, metadata.totalBytes, null, 2)
                        );
                        bundle.BundleLoader loader = new bundle.BundleLoader(bundleStore, metadata);
                        // previousBytes charges each element only the bytes read since the
                        // previous one. Example: bytesRead of 120 and then 300 charges 120, then
                        // 180.
                        long previousBytes = 0L;
                        while (true) {
                            // The header check is repeated on every pass, so no element is read
                            // while the reader holds no metadata.
                            if (bundleSource.metadata == null) {
                                bundle.BundleElement headerElement = bundleSource.readElement();
                                if (!(headerElement instanceof bundle.BundleMetadata)) {
                                    bundleSource.fail("Expected first element in bundle to be a metadata object");
                                    throw null;
                                }
                                bundleSource.metadata = (bundle.BundleMetadata) headerElement;
                                bundleSource.bytesRead = 0L;
                            }
                            bundle.BundleElement element = bundleSource.readElement();
                            if (element != null) {
                                long bytesRead = bundleSource.bytesRead;
                                firestoreapi.BundleProgress progress = loader.addElement(element, bytesRead - previousBytes);
                                // Only non-null progress from addElement is forwarded to the task.
                                if (progress != null) {
                                    loadBundleTask.updateProgress(progress);
                                }
                                previousBytes = bytesRead;
                                continue;
                            }
                            // A null element ends the input. The changes are applied and emitted,
                            // the bundle metadata is saved, and only then is the task completed.
                            syncEngine.emitSnapshots(loader.applyChanges(), null);
                            bundlePersistence.runTask("Save bundle", new DispatchRunnable(0, bundleStore, metadata));
                            loadBundleTask.complete(new firestoreapi.BundleProgress(
                                metadata.totalDocuments, metadata.totalDocuments, metadata.totalBytes, metadata.totalBytes, null, 3
                            ));
                            break;
                        }
                    } else {
                        loadBundleTask.complete(new firestoreapi.BundleProgress(
                            metadata.totalDocuments, metadata.totalDocuments, metadata.totalBytes, metadata.totalBytes, null, 3
                        ));
                    }
                } catch (Exception e) {
                    // Any Exception fails the task with INVALID_ARGUMENT, keeping the original as
                    // the cause.
                    logging.Logger.log(2, "Firestore", "Loading bundle failed : %s", e);
                    loadBundleTask.fail(new firestoreapi.FirestoreError(
                        "Bundle failed to load", firestoreapi.ErrorCode.INVALID_ARGUMENT, e
                    ));
                } finally {
                    // A close error is only logged and does not change the task's outcome.
                    try {
                        bundleInput.close();
                    } catch (IOException ioe) {
                        logging.Logger.log(2, "SyncEngine", "Exception while closing bundle", ioe);
                    }
                }
                return;
        }
    }

    /** The batch of the plug-in's write operations, in list order, not yet committed. */
    public static tasks.WriteBatchBuilder writeBatch(firestoreplugin.AppDescriptor app, List<firestoreplugin.WriteOperation> operations) {
        // ensureClient runs before any document reference is built from this Firestore instance.
        FirebaseFirestore batchFirestore = firestoreplugin.FirestorePlugin.getFirestore(app);
        batchFirestore.clientHolder.ensureClient();
        tasks.WriteBatchBuilder batch = new tasks.WriteBatchBuilder();
        // The builder starts uncommitted with an empty mutation list, bound to the same Firestore
        // instance.
        batch.mutations = new ArrayList<>();
        batch.committed = false;
        batch.firestore = batchFirestore;
        ArrayList batchMutations = (ArrayList) batch.mutations;
        FirebaseFirestore batchOwner = (FirebaseFirestore) batch.firestore;
        for (firestoreplugin.WriteOperation operation : operations) {
            app.firestore.core.OperationType operationType = operation.type;
            // A null type or path throws NullPointerException out of writeBatch, so no batch is
            // returned.
            Objects.requireNonNull(operationType);
            String operationPath = operation.path;
            Objects.requireNonNull(operationPath);
            firestoreapi.DocumentRef operationRef = batchFirestore.document(operationPath);
            model.DocumentKey operationKey = operationRef.key;
            // Judged by what each branch builds, ordinal 1 is an update, 2 a set and 3 a delete.
            // Any other ordinal is skipped without error.
            int operationOrdinal = operationType.ordinal();
            if (operationOrdinal != 1) {
                if (operationOrdinal != 2) {
                    if (operationOrdinal != 3) {
                        continue;
                    }
                    // Precondition.NONE means the delete does not require the document to exist.
                    batchOwner.validateReference(operationRef);
                    batch.verifyNotCommitted();
                    batchMutations.add(new mutation.DeleteMutation(operationKey, mutation.Precondition.NONE));
                    continue;
                }
                Map setData = operation.data;
                Objects.requireNonNull(setData);
                firestoreplugin.SetOptionsData setOptions = operation.options;
                Objects.requireNonNull(setOptions);
                Boolean mergeAll = setOptions.merge;
                // The set mode is chosen the same way as in case 12 of run.
                if (mergeAll != null && mergeAll) {
                    batch.set(operationRef, setData, firestoreapi.SetMode.MERGE);
                    continue;
                }
                List mergeFields = setOptions.mergeFields;
                if (mergeFields != null) {
                    batch.set(operationRef, setData, firestoreapi.SetMode.mergeFields(pluginutil.PluginUtils.toFieldPaths(mergeFields)));
                    continue;
                }
                batch.set(operationRef, setData, firestoreapi.SetMode.OVERWRITE);
                continue;
            }
            Map updateData = operation.data;
            Objects.requireNonNull(updateData);
            HashMap updateFields = new HashMap<>();
            // Unlike case 8 of run, keys that are neither String nor FieldKey are skipped here
            // rather than rejected.
            for (Object updateKey : updateData.keySet()) {
                if (updateKey instanceof String) {
                    updateFields.put(firestoreapi.FieldKey.fromDotted((String) updateKey), updateData.get(updateKey));
                    continue;
                }
                if (updateKey instanceof firestoreapi.FieldKey) {
                    updateFields.put((firestoreapi.FieldKey) updateKey, updateData.get(updateKey));
                }
            }
            // Empty data, or data whose keys were all skipped, leaves no first field, and next
            // throws NoSuchElementException.
            firestoreapi.FieldKey firstField = (firestoreapi.FieldKey) updateFields.keySet().iterator().next();
            Object firstValue = updateFields.get(firstField);
            ArrayList moreFields = new ArrayList<>();
            for (firestoreapi.FieldKey otherField : (Set<firestoreapi.FieldKey>) updateFields.keySet()) {
                if (otherField.equals(firstField)) {
                    continue;
                }
                moreFields.add(otherField);
                moreFields.add(updateFields.get(otherField));
            }
            Object[] moreArgs = moreFields.toArray();
            // The lead pair and the flattened remainder are regathered into one argument list and
            // parsed into data, a field mask and field transforms.
            firestorecore.ParsedUpdate parsed = batchOwner.userDataReader.parseUpdateData(
                util.ArgumentCollector.collectUpdateArgs(firstField, firstValue, moreArgs)
            );
            batchOwner.validateReference(operationRef);
            batch.verifyNotCommitted();
            // exists(true) makes the patch apply only to a document that already exists.
            mutation.Precondition exists = mutation.Precondition.exists(true);
            batchMutations.add(new mutation.PatchMutation(operationKey, parsed.data, parsed.fieldMask, exists, parsed.fieldTransforms));
        }
        return batch;
    }

    /**
     * Finishes a snapshot listener. It sends the last changes frame, ends the stream, then removes
     * the plugin's registration, event channel, stream handler and listener id held under the
     * listener's key. The channel's handler is detached and the stream handler gets onCancel.
     */
    private void clearListener() {
        final listeners.SnapshotListenerTask listenerTask = (listeners.SnapshotListenerTask) this.firstArg;
        var listenerCompletion = (channels.EventSinkWrapper) this.secondArg;
        var changesFrame = (HashMap) this.thirdArg;
        listenerCompletion.success(changesFrame);
        listenerCompletion.endOfStream();
        firestoreplugin.PluginHost listenerHost = listenerTask.host;
        final String listenerKey = listenerTask.listenerId;
        firestoreplugin.FirestorePlugin listenerOwner = listenerHost.plugin;
        listenerOwner.registrations.remove(listenerKey);
        // Each map is locked on itself during removal, and a removed channel or handler is acted
        // on only when present. A second clear for the same key therefore finds nothing more to
        // detach or cancel.
        synchronized (listenerOwner.eventChannels) {
            channels.StreamChannel channel = (channels.StreamChannel) listenerOwner.eventChannels.remove(listenerKey);
            if (channel != null) {
                channel.setHandler(null);
            }
        }
        synchronized (listenerOwner.streamHandlers) {
            channels.StreamHandler handler = (channels.StreamHandler) listenerOwner.streamHandlers.remove(listenerKey);
            if (handler != null) {
                handler.onCancel();
            }
        }
        listenerOwner.listenerIds.remove(listenerKey);
    }

    /**
     * Starts a server-streaming ExecutePipeline call when the remote store may use the network.
     * Otherwise it fails the callback's completion with UNAVAILABLE at once.
     */
    private void executePipeline() {
        var pipelineClient = (firestorecore.FirestoreClient) this.firstArg;
        var pipelineRequest = (protos.PipelineRequest) this.secondArg;
        var pipelineCallback = (callbacks.ResultCallback) this.thirdArg;
        remote.RemoteStore remoteStore = pipelineClient.remoteStore;
        if (remoteStore.canUseNetwork) {
            remote.Datastore datastore = remoteStore.datastore;
            remote.CallProvider callProvider = datastore.callProvider;
            descriptors.CallDescriptor descriptor = app.util.AppUtils.executePipelineDescriptor;
            // Build the descriptor once, guarded by double-checked locking.
            if (descriptor == null) {
                synchronized (app.util.AppUtils.class) {
                    // This re-read under the class lock keeps a thread that waited from building a
                    // second descriptor.
                    descriptor = app.util.AppUtils.executePipelineDescriptor;
                    if (descriptor == null) {
                        DescriptorBuilder builder = descriptors.CallDescriptor.newBuilder();
                        builder.methodType = rpc.CallType.SERVER_STREAMING;
                        builder.fullMethodName = descriptors.CallDescriptor.fullName("google.firestore.v1.Firestore", "ExecutePipeline");
                        builder.sampled = true;
                        protos.PipelineRequest defaultRequest = protos.PipelineRequest.getDefaultInstance();
                        builder.requestMarshaller = new protoutil.ProtoMarshaller(defaultRequest);
                        protos.PipelineResponse defaultResponse = protos.PipelineResponse.getDefaultInstance();
                        builder.responseMarshaller = new protoutil.ProtoMarshaller(defaultResponse);
                        descriptor = builder.build();
                        app.util.AppUtils.executePipelineDescriptor = descriptor;
                    }
                }
            }
            // The channel task is continued on the worker queue's executor with TaskCallable kind
            // 6 and the descriptor. Its completion then runs, on the async queue's executor, a
            // StreamingCallStarter carrying the request and streamCallback.
            remote.PipelineCallback streamCallback = new remote.PipelineCallback(datastore, pipelineCallback);
            calls.ChannelTaskHolder channelHolder = callProvider.channelTasks;
            ((tasks.PendingTask) channelHolder.channelTask).continueWithTask(
                    ((util.AsyncQueue) channelHolder.workerQueue).executor,
                    new TaskCallable(6, channelHolder, descriptor)
            ).addOnCompleteListener(
                    callProvider.asyncQueue.executor,
                    new com.google.firebase.storage.StreamingCallStarter(callProvider, streamCallback, pipelineRequest, 3)
            );
            return;
        }
        // This point is reached only when canUseNetwork is false.
        firestoreapi.FirestoreError unavailable = new firestoreapi.FirestoreError("Failed to get result from server.", firestoreapi.ErrorCode.UNAVAILABLE);
        ((tasks.TaskCompletion) pipelineCallback.completion).setException(unavailable);
    }

    /**
     * Looks up a named query in one local transaction. It completes the task with a query spec
     * rebuilt from the stored target, or with null when no query has that name.
     */
    private void getNamedQuery() {
        firestorecore.FirestoreClient client = (firestorecore.FirestoreClient) this.firstArg;
        String queryName = (String) this.secondArg;
        tasks.TaskCompletion query1 = (tasks.TaskCompletion) this.thirdArg;
        LocalStore localStore = client.localStore;
        bundle.NamedQueryEntry namedQuery = (bundle.NamedQueryEntry) localStore.persistence.runTransaction(
            "Get named query",
            new TaskCallable(3, localStore, queryName)
        );
        if (namedQuery != null) {
            bundle.BundledQueryEntry bundledQuery = namedQuery.bundledQuery;
            firestorecore.TargetSpec target = bundledQuery.target;
            // The limit type comes from the bundled entry, while every other part comes from its
            // target.
            query1.setResult(new firestorecore.QuerySpec(
                target.path,
                target.collectionGroup,
                target.filters,
                target.orderBy,
                target.limit,
                bundledQuery.limitType,
                target.startAt,
                target.endAt
            ));
            return;
        }
        query1.setResult(null);
    }
}
