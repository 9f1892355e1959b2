package app.sync;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.StrictMode;
import android.util.Log;

import appcheck.StoredToken;
import appcheck.TokenManager;
import appcheck.TokenStorage;
import j5.ReplyCallback;
import app.util.AppUtils;
import com.google.firebase.firestore.FirebaseFirestore;
import concurrency.BoundedExecutor;
import concurrency.Permit;
import concurrency.SemaphorePermit;
import concurrency.TimedExecutor;
import events.EventEmitter;
import firestoreplugin.ClientHandle;
import firestoreplugin.Event;
import firestoreplugin.AppDescriptor;
import firestoreplugin.FirestorePlugin;
import futures.SettableFutureBase;
import inject.DeferredProvider;
import inject.LazySet;
import lazy.LazyValue;
import i3.AppInstance;
import providers.ProviderHandler;
import providers.ValueProvider;
import remote.BaseStream;
import remote.ConnectivityCallback;
import remote.HeaderFilter;
import remote.NetworkReceiver;
import remote.NetworkStatus;
import remote.OnlineStatusTracker;
import remote.RemoteStore;
import remote.StreamState;
import rpc.HeaderKey;
import threads.BoundedQueue;
import threads.TaskFuture;
import threads.ThreadConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;

/**
 * Runs one of several deferred tasks, selected by {@link #type}, on its payload and argument.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run(): 0 to 28 have their own cases, and any other value, including a
     * negative one, falls to the default that sends values through an EventEmitter.
     */
    public final int type;
    public final Object payload;
    public final Object argument;

    public DispatchRunnable(int type, Object payload, Object argument) {
        this.type = type;
        this.payload = payload;
        this.argument = argument;
    }

    /**
     * Awaits each registered instance's task and removes it from the registry, then resets the
     * registry. Any failure stops the loop, skips the reset and fails the completion source with
     * that exception.
     */
    private final void terminateClients() {
        FirestorePlugin registry = (FirestorePlugin) this.payload;
        tasks.TaskCompletion completionSource = (tasks.TaskCompletion) this.argument;
        try {
            HashMap hashMap = FirestorePlugin.instanceCache;
            synchronized (hashMap) {
                // The loop iterates over a copy of the keys because the loop body removes entries
                // from the map, which would break an iterator over the live key set.
                Iterator it = new ArrayList(hashMap.keySet()).iterator();
                while (it.hasNext()) {
                    FirebaseFirestore firebaseFirestore = (FirebaseFirestore) it.next();
                    // This blocks the current thread until the task finishes. If the task fails,
                    // the catch runs and the remaining instances stay registered.
                    tasks.TaskUtils.await(firebaseFirestore.terminate());
                    HashMap hashMap2 = FirestorePlugin.instanceCache;
                    // This locks the same static map again, which is allowed because Java monitors
                    // are reentrant.
                    synchronized (hashMap2) {
                        if (((ClientHandle) hashMap2.get(firebaseFirestore)) != null) {
                            hashMap2.remove(firebaseFirestore);
                        }
                    }
                }
            }
            // The reset runs only after every instance has been awaited and removed.
            registry.resetState();
            completionSource.setResult(null);
        } catch (Exception e) {
            completionSource.setException(e);
        }
    }

    /**
     * The task is enqueued while holding the holder's lock, so ensureClient and the enqueue see
     * one client. The wait happens after the lock is released.
     */
    private final void waitForWrites() {
        AppDescriptor request = (AppDescriptor) this.payload;
        callbacks.ReplyCallback callback = (callbacks.ReplyCallback) this.argument;

        try {
            ClientHolder clientHolder = FirestorePlugin.getFirestore(request).clientHolder;
            tasks.PendingTask pendingTask;
            synchronized (clientHolder) {
                clientHolder.ensureClient();
                firestorecore.FirestoreClient syncClient = (firestorecore.FirestoreClient) clientHolder.client;
                syncClient.verifyNotTerminated();
                pendingTask = syncClient.queue.enqueue(new firestorecore.ClientTask(syncClient, 2));
            }
            // Waiting outside the synchronized block keeps the holder's lock free for other
            // callers while this task is pending.
            tasks.TaskUtils.await(pendingTask);
            callback.success(null);
        } catch (Exception e) {
            app.version.ErrorReplies.replyError(callback, e);
        }
    }

    /**
     * Payload and argument are cast per case, so passing the wrong types for a given type only
     * fails here, with a ClassCastException.
     */
    @Override
    public final void run() {
        LocalStore localStore;
        ReplyCallback replyHandler;
        switch (this.type) {
            case 0:
                localStore = (LocalStore) this.payload;
                bundle.BundleMetadata bundleElement = (bundle.BundleMetadata) this.argument;
                BundleStore bundleStore = (BundleStore) localStore.bundleCache;
                // Kind 2 keeps bundles in a map keyed by bundle id. Any other kind writes to SQL.
                // In both cases a later element with the same id replaces the earlier one.
                switch (bundleStore.kind) {
                    case 2:
                        ((HashMap) bundleStore.target).put(bundleElement.bundleId, bundleElement);
                        return;
                    default:
                        ((SqlStore) bundleStore.target).execute("INSERT OR REPLACE INTO bundles (bundle_id, schema_version, create_time_seconds, create_time_nanos, total_documents, total_bytes) VALUES (?, ?, ?, ?, ?, ?)", new Object[]{bundleElement.bundleId, bundleElement.schemaVersion, (Long) bundleElement.createTime.timestamp.seconds, (Integer) bundleElement.createTime.timestamp.nanos, bundleElement.totalDocuments, bundleElement.totalBytes});
                        return;
                }
            case 1:
                localStore = (LocalStore) this.payload;
                ((MutationQueue) localStore.mutationQueue).setLastStreamToken((com.google.protobuf.ByteString) this.argument);
                return;
            case 2:
                replyHandler = (ReplyCallback) this.payload;
                replyHandler.success(this.argument);
                return;
            case 3:
                replyHandler = (ReplyCallback) this.payload;
                // The error code is fixed, the argument becomes the message, and no details are
                // sent.
                replyHandler.error("flutter_contacts_error", (String) this.argument, null);
                return;
            case 4:
                callbacks.StreamCallback streamCallback = (callbacks.StreamCallback) this.payload;
                rpc.Headers headers = (rpc.Headers) this.argument;
                BaseStream baseStream = (BaseStream) streamCallback.stream;
                // The header map is built only when debug logging is on, so the decoding cost is
                // skipped otherwise.
                if (logging.Logger.isDebugEnabled()) {
                    HashMap hashMap = new HashMap();
                    Set keys;
                    if (headers.keyCount == 0) {
                        // With no keys the loop below does nothing and nothing is logged.
                        keys = Collections.EMPTY_SET;
                    } else {
                        HashSet keySet = new HashSet(headers.keyCount);
                        for (int index = 0; index < headers.keyCount; index++) {
                            // String(byte[], 0) maps each byte to a char whose high byte is zero,
                            // so every byte value becomes exactly one character.
                            keySet.add(new String(headers.keyBytes(index), 0));
                        }
                        keys = Collections.unmodifiableSet(keySet);
                    }
                    for (String str : (Set<String>) keys) {
                        // Locale.ENGLISH keeps the lowercasing independent of the device locale
                        // before the allow-list lookup.
                        if (HeaderFilter.allowedHeaders.contains(str.toLowerCase(Locale.ENGLISH))) {
                            rpc.ValueMarshaller marshaller = rpc.Headers.asciiMarshaller;
                            hashMap.put(str, (String) headers.get(new HeaderKey(str, marshaller)));
                        }
                    }
                    // A log line is written only if at least one allowed header was present.
                    if (!hashMap.isEmpty()) {
                        logging.Logger.log(1, baseStream.getClass().getSimpleName(), "(%x) Stream received headers: %s", Integer.valueOf(System.identityHashCode(baseStream)), hashMap);

                        return;
                    }
                    return;
                }
                return;
            case 5:
                callbacks.StreamCallback closeCallback = (callbacks.StreamCallback) this.payload;
                rpc.CallStatus status = (rpc.CallStatus) this.argument;
                BaseStream closedStream = (BaseStream) closeCallback.stream;
                // An OK status logs at level 1 and any other status at level 2.
                if (status.isOk()) {
                    logging.Logger.log(1, closedStream.getClass().getSimpleName(), "(%x) Stream closed.", Integer.valueOf(System.identityHashCode(closedStream)));
                } else {
                    logging.Logger.log(2, closedStream.getClass().getSimpleName(), "(%x) Stream closed with status: %s.", Integer.valueOf(System.identityHashCode(closedStream)), status);
                }
                // The stream must already be started. Otherwise the assertion fails before close()
                // runs.
                AppUtils.checkCondition("Can't handle server close on non-started stream!", closedStream.isStarted());
                closedStream.close(StreamState.Error, status);
                return;
            case 6:
                common.NetworkMonitor monitor = (common.NetworkMonitor) this.payload;
                ConnectivityCallback connectivityCallback = (ConnectivityCallback) this.argument;
                monitor.connectivityManager.unregisterNetworkCallback(connectivityCallback);
                return;
            case 7:
                common.NetworkMonitor monitor2 = (common.NetworkMonitor) this.payload;
                NetworkReceiver networkReceiver = (NetworkReceiver) this.argument;
                monitor2.context.unregisterReceiver(networkReceiver);
                return;
            case 8:
                RemoteStore remoteSync = (RemoteStore) this.payload;
                NetworkStatus networkStatus = (NetworkStatus) this.argument;
                OnlineStatusTracker tracker = remoteSync.onlineTracker;
                // The restart is skipped when the reported status already agrees with the tracker
                // state, so a repeated notification does not restart the streams.
                if ((!networkStatus.equals(NetworkStatus.REACHABLE) || !flags.EnumCodes.same(tracker.state, 2)) && (!networkStatus.equals(NetworkStatus.UNREACHABLE) || !flags.EnumCodes.same(tracker.state, 3))) {
                    boolean canUseNetwork = remoteSync.canUseNetwork;
                    if (canUseNetwork) {
                        logging.Logger.log(1, "RemoteStore", "Restarting streams for network reachability change.");
                        // The flag is cleared before disableNetworkInternal runs. Tracker state
                        // and both backoffs are reset before enableNetwork runs last.
                        remoteSync.canUseNetwork = false;
                        remoteSync.disableNetworkInternal();
                        tracker.updateState(1);
                        remoteSync.writeStream.resetBackoff();
                        remoteSync.watchStream.resetBackoff();
                        remoteSync.enableNetwork();
                        return;
                    }
                    return;
                }
                return;
            case 9:
                tasks.TaskCompletion completionSource = (tasks.TaskCompletion) this.payload;
                Callable callable = (Callable) this.argument;
                try {
                    // The callable's result or its exception goes to the completion source. An
                    // exception is also passed to Logger.exception.
                    completionSource.setResult(callable.call());
                    return;
                } catch (Exception e) {
                    completionSource.setException(e);
                    logging.Logger.exception(e);
                    return;
                }
            case 10:
                Runnable runnable = (Runnable) this.payload;
                SemaphorePermit permit = (SemaphorePermit) ((Permit) this.argument);
                try {
                    runnable.run();
                    return;
                } finally {
                    // The permit is released in finally, so it is released once per run even when
                    // the runnable throws.
                    permit.semaphore.release();
                }
            case 11:
                TimedExecutor timedExecutor = (TimedExecutor) this.payload;
                Runnable timedTask = (Runnable) this.argument;

                // The start time is recorded before the task runs, not after it finishes.
                timedExecutor.lastRunTime = new Date().getTime();
                timedTask.run();
                return;
            case 12:
                BoundedExecutor boundedExecutor = (BoundedExecutor) this.payload;
                Runnable runnable3 = (Runnable) this.argument;
                try {
                    runnable3.run();
                } finally {
                    boundedExecutor.permits.release();
                }
                return;
            case 13:
                TokenManager tokenManager = (TokenManager) this.payload;
                tasks.TaskCompletion loadSource = (tasks.TaskCompletion) this.argument;
                TokenStorage tokenStorage = tokenManager.storage;
                String tag = TokenStorage.logSettings.tag;
                LazyValue preferences = tokenStorage.preferences;
                // A stored token is restored only when both the type and the token strings are
                // present.
                String string = ((SharedPreferences) preferences.getValue()).getString("com.google.firebase.appcheck.TOKEN_TYPE", null);
                String string2 = ((SharedPreferences) preferences.getValue()).getString("com.google.firebase.appcheck.APP_CHECK_TOKEN", null);
                StoredToken storedToken = null;
                if (string != null && string2 != null) {
                    try {
                        // 1 marks a default token, 2 an unknown one.
                        int tokenType = 2;
                        if (string != null) {
                            if (string.equals("DEFAULT_APP_CHECK_TOKEN")) {
                                tokenType = 1;
                            } else if (!string.equals("UNKNOWN_APP_CHECK_TOKEN")) {
                                logging.Logger.error("No enum constant com.google.firebase.appcheck.internal.StorageHelper.TokenType.".concat(string));
                                tokenType = 0;
                            }
                        } else {
                            core.Checks.failNull("Name is null");
                            tokenType = 0;
                        }
                        int c = flags.EnumCodes.ordinal(tokenType);
                        if (c == 0) {
                            storedToken = StoredToken.fromDefault(string2);
                        } else if (c == 1) {
                            storedToken = StoredToken.fromUnknown(string2);
                        } else {
                            Log.e(tag, "Reached unreachable section in #retrieveAppCheckToken()", null);
                        }
                    } catch (IllegalArgumentException e) {

                        // A type that cannot be parsed removes both keys, so the bad entry is not
                        // read again on the next load.
                        Log.e(tag, "Failed to parse TokenType of stored token  with type [" + string + "] with exception: " + e.getMessage(), null);
                        ((SharedPreferences) preferences.getValue()).edit().remove("com.google.firebase.appcheck.APP_CHECK_TOKEN").remove("com.google.firebase.appcheck.TOKEN_TYPE").apply();
                    }
                }
                // When nothing valid was stored, the previously cached token is kept.
                if (storedToken != null) {
                    tokenManager.cachedToken = storedToken;
                }
                // The source completes with null whether or not a token was loaded or parsing
                // failed.
                loadSource.setResult(null);
                return;
            case 14:
                ((fonts.FontCallback) this.payload).onFontLoaded((Typeface) this.argument);
                return;
            case 15:
                DeferredProvider deferredProvider = (DeferredProvider) this.payload;
                ValueProvider valueProvider = (ValueProvider) this.argument;
                // provide() is accepted only while the delegate is still EMPTY. A second call
                // reports an illegal state.
                if (deferredProvider.delegate == DeferredProvider.EMPTY) {
                    ProviderHandler handler;
                    // The handler is swapped out and the delegate set under the lock. The handler
                    // is invoked outside it, once, with the new provider.
                    synchronized (deferredProvider) {
                        handler = deferredProvider.handler;
                        deferredProvider.handler = null;
                        deferredProvider.delegate = valueProvider;
                    }
                    handler.handle(valueProvider);
                    return;
                }
                logging.Logger.illegalState("provide() can be called only once.");

                return;
            case 16:
                LazySet lazySet = (LazySet) this.payload;
                ValueProvider setProvider = (ValueProvider) this.argument;
                synchronized (lazySet) {
                    // Before values exist, the provider is queued. Afterwards it is resolved at
                    // once. Both paths run under the lock, so no provider is lost in between.
                    if (lazySet.values == null) {
                        lazySet.providers.add(setProvider);
                    } else {
                        lazySet.values.add(setProvider.get());
                    }
                }
                return;
            case 17:
                String appName = (String) this.payload;
                tasks.TaskCompletion deleteSource = (tasks.TaskCompletion) this.argument;
                try {
                    AppInstance.getInstance(appName).delete();
                    deleteSource.setResult(null);
                    return;
                } catch (IllegalStateException e) {
                    deleteSource.setResult(null);
                    return;
                } catch (Exception e) {
                    deleteSource.setException(e);
                    return;
                }
            case 18:
                ThreadConfig threadConfig = (ThreadConfig) this.payload;
                Runnable runnable4 = (Runnable) this.argument;
                // Priority and StrictMode policy apply to the current thread before the runnable
                // runs. A null policy leaves the current policy unchanged.
                android.os.Process.setThreadPriority(threadConfig.priority);

                StrictMode.ThreadPolicy threadPolicy = threadConfig.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);

                }
                runnable4.run();
                return;
            case 19:
                Callable callable2 = (Callable) this.payload;
                channel.FutureSetter futureSetter = (channel.FutureSetter) this.argument;
                try {
                    Object call = callable2.call();
                    TaskFuture taskFuture = (TaskFuture) futureSetter.future;
                    // A null result is swapped for the nullValue sentinel, because a null value
                    // slot is what the compare-and-set below treats as not yet completed.
                    if (call == null) {
                        call = SettableFutureBase.nullValue;
                    }
                    // Only the first completion wins. If the future already holds a value, this
                    // result is dropped.
                    if (SettableFutureBase.atomics.compareAndSetValue(taskFuture, null, call)) {
                        SettableFutureBase.complete(taskFuture);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    futureSetter.setException(e);
                    return;
                }
            case 20:
                BoundedQueue boundedQueue = (BoundedQueue) this.payload;
                Runnable runnable5 = (Runnable) this.argument;
                Semaphore semaphore = (Semaphore) boundedQueue.semaphore;
                try {
                    runnable5.run();
                    return;
                } finally {
                    // Release and scheduleNext run even if the runnable throws, so the queue keeps
                    // draining. The permit is freed before the next task is scheduled.
                    semaphore.release();
                    boundedQueue.scheduleNext();
                }
            case 21:
                AppDescriptor firestoreRequest = (AppDescriptor) this.payload;
                callbacks.ReplyCallback voidResult = (callbacks.ReplyCallback) this.argument;
                try {
                    FirebaseFirestore firestore2 = FirestorePlugin.getFirestore(firestoreRequest);
                    tasks.TaskUtils.await(firestore2.clearPersistence());
                    voidResult.success(null);
                    return;
                } catch (Exception e) {
                    app.version.ErrorReplies.replyError(voidResult, e);
                    return;
                }
            case 22:

                AppDescriptor firestoreRequest2 = (AppDescriptor) this.payload;
                callbacks.ReplyCallback voidResult2 = (callbacks.ReplyCallback) this.argument;
                try {
                    ClientHolder clientHolder = FirestorePlugin.getFirestore(firestoreRequest2).clientHolder;
                    tasks.PendingTask pendingTask;
                    synchronized (clientHolder) {
                        clientHolder.ensureClient();
                        firestorecore.FirestoreClient syncClient = (firestorecore.FirestoreClient) clientHolder.client;
                        syncClient.verifyNotTerminated();
                        pendingTask = syncClient.queue.enqueue(new firestorecore.ClientTask(syncClient, 1));
                    }
                    tasks.TaskUtils.await(pendingTask);
                    voidResult2.success(null);
                    return;
                } catch (Exception e) {
                    app.version.ErrorReplies.replyError(voidResult2, e);
                    return;
                }
            case 23:
                AppDescriptor firestoreRequest3 = (AppDescriptor) this.payload;
                callbacks.ReplyCallback voidResult3 = (callbacks.ReplyCallback) this.argument;
                try {
                    FirebaseFirestore firestore4 = FirestorePlugin.getFirestore(firestoreRequest3);
                    tasks.TaskUtils.await(firestore4.terminate());
                    HashMap hashMap3 = FirestorePlugin.instanceCache;
                    synchronized (hashMap3) {
                        if (((ClientHandle) hashMap3.get(firestore4)) != null) {
                            hashMap3.remove(firestore4);
                        }
                    }
                    voidResult3.success(null);
                    return;
                } catch (Exception e) {
                    app.version.ErrorReplies.replyError(voidResult3, e);
                    return;
                }
            case 24:
                terminateClients();
                return;
            case 25:
                // A null Boolean throws during unboxing inside the try and is reported through the
                // result.
                Boolean bool = (Boolean) this.payload;
                callbacks.ReplyCallback voidResult4 = (callbacks.ReplyCallback) this.argument;

                try {
                    if (bool.booleanValue()) {
                        // true sets log level 1 and false sets log level 2.
                        logging.Logger.level = 1;

                    } else {
                        logging.Logger.level = 2;

                    }
                    voidResult4.success(null);
                    return;
                } catch (Exception e) {
                    app.version.ErrorReplies.replyError(voidResult4, e);
                    return;
                }
            case 26:
                waitForWrites();
                return;
            case 27:
                AppDescriptor firestoreRequest4 = (AppDescriptor) this.payload;
                callbacks.ReplyCallback voidResult5 = (callbacks.ReplyCallback) this.argument;
                try {
                    tasks.TaskUtils.await(FirestorePlugin.getFirestore(firestoreRequest4).enableNetwork());
                    voidResult5.success(null);
                    return;
                } catch (Exception e) {
                    app.version.ErrorReplies.replyError(voidResult5, e);
                    return;
                }
            case 28:
                ((EventEmitter) this.payload).sendEvent((Event) this.argument);
                return;
            default:
                ((EventEmitter) this.payload).sendValues((HashMap) this.argument);
                return;
        }
    }
}
