/*
 * Tests network control and client lifecycle through both the plugin and the client internals.
 * This covers disabling and enabling the network, connectivity callbacks and receivers, terminate
 * and clearPersistence, logging levels, stream close and header handling, user changes, and index
 * configuration. Several tests change a client's fields directly, then run an empty task through
 * queued so the assertion comes after the work the client picked up. Shared static state, such as
 * Build.VERSION.SDK_INT, the logger level and the default uncaught exception handler, is set back
 * within the test that changes it.
 */
package app.sync;

import static app.sync.FirestoreSupport.request;
import static app.sync.FirestoreSupport.call;
import static app.sync.FirestoreSupport.plugin;
import static app.sync.FirestoreSupport.set;
import static app.sync.FirestoreSupport.app;
import static app.sync.FirestoreSupport.queued;
import static firestoreapi.SetMode.OVERWRITE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

import app.firestore.core.IndexAutoCreationMode;
import firestoreapi.ErrorCode;
import firestoreapi.FirestoreError;
import firestoreplugin.AppDescriptor;
import firestoreplugin.FirestorePlugin;
import firestoreplugin.Source;

import java.util.List;
import java.util.Map;

import app.sync.FirestoreSupport.Reply;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FirestoreNetworkTest {

    /**
     * Returns the reply's error when there is one, otherwise its result, so each caller casts to
     * FirestoreError or Map as it expects.
     */
    static Object read(AppDescriptor app, String path, Source source) {
        var read = request(path, null);
        read.source = source;
        var reply = call(answer -> plugin.documentReferenceGet(app, read, answer));
        return reply.error != null ? reply.error : reply.result;
    }

    /**
     * Returns terminate's error, or null when termination succeeded.
     */
    static Throwable terminate(AppDescriptor app) {
        return call(reply -> plugin.terminate(app, reply)).error;
    }

    /**
     * Sets plugin logging. loggingLevelAndStreamClose shows that true maps to Logger.level 1 and
     * false to 2.
     */
    static void logging(boolean enabled) {
        call(reply -> plugin.setLoggingEnabled(enabled, reply));
    }

    @Test
    public void disabledNetworkFailsServerReadsAndHoldsWrites() throws Exception {
        var app = app("net-toggle");
        assertNull(call(reply -> plugin.disableNetwork(app, reply)).error);
        // With the network off, a server read fails with UNAVAILABLE, and a set does not complete
        // within 200 ms.
        assertEquals(ErrorCode.UNAVAILABLE, ((FirestoreError) read(app, "c/d", Source.SERVER)).code);
        var write = new Reply();
        plugin.documentReferenceSet(app, request("c/d", Map.of("a", 1)), write);
        assertFalse(write.done.await(200, java.util.concurrent.TimeUnit.MILLISECONDS));
        // Enabling the network lets the held write finish, and the server then returns its data.
        assertNull(call(reply -> plugin.enableNetwork(app, reply)).error);
        assertTrue(write.done.await(5, java.util.concurrent.TimeUnit.SECONDS));
        assertEquals(Map.of("a", 1), ((Map) read(app, "c/d", Source.SERVER)).get("data"));
    }

    static ShadowConnectivityManager connectivity() {
        // Returns the Robolectric shadow of the connectivity service, used to reach the registered
        // network callbacks and to count them.
        return shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    @Test
    public void reachabilityChangeRestartsStreamsOnce() throws Exception {
        var client = FirestorePlugin.getFirestore(app("net-reach")).clientHolder.ensureClient();
        var remoteStore = client.remoteStore;
        // A backoff and an online state are preset so the effect of each callback can be seen.
        remoteStore.writeStream.backoffMs = 1500;
        remoteStore.onlineTracker.state = 2;
        var callback = connectivity().getNetworkCallbacks().iterator().next();
        // onAvailable leaves the backoff as it was.
        callback.onAvailable(null);
        queued(client, () -> null);
        assertEquals(1500, remoteStore.writeStream.backoffMs);
        // onLost resets the write stream's backoff to 0, moves the tracker to state 1 and keeps
        // canUseNetwork true.
        callback.onLost(null);
        queued(client, () -> null);
        assertEquals(0, remoteStore.writeStream.backoffMs);
        assertEquals(1, remoteStore.onlineTracker.state);
        assertTrue(remoteStore.canUseNetwork);
    }

    @Test
    public void monitorShutdownUnregistersCallbackAndReceiver() {
        var context = RuntimeEnvironment.getApplication();
        var app = app("net-monitor");
        FirestorePlugin.getFirestore(app).clientHolder.ensureClient();
        // Creating a client registers one network callback, and terminate unregisters it.
        assertEquals(1, connectivity().getNetworkCallbacks().size());
        assertNull(terminate(app));
        assertTrue(connectivity().getNetworkCallbacks().isEmpty());
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is faked as 23 only while the client is created. The monitor then registers a
        // receiver for CONNECTIVITY_ACTION, which terminate removes.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        var older = app("net-monitor-old");
        FirestorePlugin.getFirestore(older).clientHolder.ensureClient();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        var broadcast = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        assertEquals(1, shadowOf(context).getReceiversForIntent(broadcast).size());
        terminate(older);
        assertTrue(shadowOf(context).getReceiversForIntent(broadcast).isEmpty());
    }

    @Test
    public void terminateAndClearPersistence() throws Exception {
        var app = app("net-terminate");
        set(app, request("c/d", Map.of("a", 1)));
        var first = FirestorePlugin.getFirestore(app);
        // clearPersistence is refused with IllegalStateException while the instance is running.
        assertTrue(call(reply -> plugin.clearPersistence(app, reply)).error instanceof IllegalStateException);
        assertNull(terminate(app));
        // The terminated instance refuses further writes with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> first.document("c/d").write(Map.of("a", 2), OVERWRITE));
        assertNull(call(reply -> plugin.clearPersistence(app, reply)).error);
        // After termination, getFirestore gives a new instance. The cleared cache no longer has
        // c/d, so a cache read fails with UNAVAILABLE.
        assertNotSame(first, FirestorePlugin.getFirestore(app));
        assertEquals(ErrorCode.UNAVAILABLE, ((FirestoreError) read(app, "c/d", Source.CACHE)).code);
        plugin.eventChannels.put("l1", "channel");
        // onDetachedFromEngine empties both the instance cache and the plugin's event channels.
        tasks.TaskUtils.await(plugin.onDetachedFromEngine());
        assertTrue(FirestorePlugin.instanceCache.isEmpty() && plugin.eventChannels.isEmpty());
    }

    @Test
    public void loggingLevelAndStreamClose() throws Exception {
        logging(true);
        assertEquals(1, logging.Logger.level);
        logging(false);
        assertEquals(2, logging.Logger.level);
        var client = FirestorePlugin.getFirestore(app("net-close")).clientHolder.ensureClient();
        var stream = client.remoteStore.writeStream;
        var callback = new callbacks.StreamCallback(stream);
        // With the stream forced to Open, an UNAVAILABLE close moves it to Error.
        stream.state = remote.StreamState.Open;
        callback.onClose(new rpc.CallStatus("UNAVAILABLE", "gone"), new rpc.Headers());
        queued(client, () -> null);
        assertEquals(remote.StreamState.Error, stream.state);
        var failures = new java.util.concurrent.LinkedBlockingQueue<Throwable>();
        var handler = Thread.getDefaultUncaughtExceptionHandler();
        // A second close, with OK status, fails outside the test thread, so a temporary default
        // handler captures it. The previous handler is put back before the assertion.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failures.add(e));
        callback.onClose(rpc.CallStatus.OK, new rpc.Headers());
        var refused = failures.poll(5, java.util.concurrent.TimeUnit.SECONDS);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertTrue(refused.getMessage().contains("Can't handle server close on non-started stream!"));
    }

    @Test
    public void streamHeadersLogAllowedOnesWhenDebugging() throws Exception {
        var client = FirestorePlugin.getFirestore(app("net-headers")).clientHolder.ensureClient();
        var stream = client.remoteStore.watchStream;
        var headers = new rpc.Headers();
        headers.put(new rpc.HeaderKey("Date", rpc.Headers.asciiMarshaller), "Tue");
        headers.put(new rpc.HeaderKey("x-token", rpc.Headers.asciiMarshaller), "secret");
        var callback = new callbacks.StreamCallback(stream);
        // The log is cleared first, and the first onHeaders call runs with logging off, so it logs
        // nothing.
        ShadowLog.clear();
        callback.onHeaders(headers);
        queued(client, () -> null);
        logging(true);
        callback.onHeaders(new rpc.Headers());
        // With logging on, empty headers log nothing. Only the Date header is logged, with its key
        // lowercased, while x-token is left out.
        callback.onHeaders(headers);
        queued(client, () -> null);
        logging(false);
        // The message is prefixed with the stream's identity hash in hex.
        assertEquals(List.of(String.format("(%x) Stream received headers: {date=Tue}", System.identityHashCode(stream))),
                ShadowLog.getLogsForTag("BaseStream").stream().map(entry -> entry.msg).toList());
    }

    @Test
    public void userChangeCancelsPendingWriteWaiters() throws Exception {
        var app = app("net-user");
        call(reply -> plugin.disableNetwork(app, reply));
        var firestore = FirestorePlugin.getFirestore(app);
        // The write stays pending because the network is off.
        firestore.document("c/d").write(Map.of("a", 1), OVERWRITE);
        var client = firestore.clientHolder.client;
        // The enqueued ClientTask yields a task that the user change below cancels.
        var waiting = client.queue.enqueue(new firestorecore.ClientTask(client, 2));
        var user = new auth.UserId("u1");
        // Switching the user cancels the waiter with CANCELLED and moves the local store to the
        // new user. That user's mutation queue has no batches, so the last id is -1.
        firestore.credentials.setUser(user);
        queued(client, () -> null);
        assertThrows(java.util.concurrent.ExecutionException.class, () -> tasks.TaskUtils.await(waiting));
        assertEquals(ErrorCode.CANCELLED, ((FirestoreError) waiting.getException()).code);
        assertEquals(user, client.localStore.user);
        assertEquals(-1, client.localStore.mutationQueue.lastBatchId());
    }

    /**
     * Sends one index manager request and returns the whole reply.
     */
    static Reply indexManager(AppDescriptor app, IndexAutoCreationMode request) {
        return call(reply -> plugin.persistenceCacheIndexManagerRequest(app, request, reply));
    }

    @Test
    public void indexConfigurationAndIndexManager() throws Exception {
        var app = app("net-index");
        // Defines one index on collection group c, with field a.b descending and field t as
        // array-contains.
        String json = "{\"indexes\":[{\"collectionGroup\":\"c\",\"fields\":[{\"fieldPath\":\"a.b\",\"order\":\"DESCENDING\"},"
                + "{\"fieldPath\":\"t\",\"arrayConfig\":\"CONTAINS\"}]}]}";
        assertNull(call(reply -> plugin.setIndexConfiguration(app, json, reply)).error);
        var client = FirestorePlugin.getFirestore(app).clientHolder.client;
        // The configuration becomes a single FieldIndex, with segment kind 2 for DESCENDING and 3
        // for CONTAINS.
        assertEquals(java.util.Set.of(new model.FieldIndex("c", List.of(new model.IndexSegment(new model.FieldPath(List.of("a", "b")), 2),
                new model.IndexSegment(new model.FieldPath(List.of("t")), 3)))), queued(client, () -> client.localStore.indexes));
        // Malformed JSON is refused with IllegalArgumentException.
        assertTrue(call(reply -> plugin.setIndexConfiguration(app, "{", reply)).error instanceof IllegalArgumentException);
        // The request also succeeds on the instance without persistence turned on.
        assertNull(indexManager(app, IndexAutoCreationMode.ENABLE_INDEX_AUTO_CREATION).error);
        var persistent = FirestorePlugin.getFirestore(app("net-index-persistent"));
        // Persistence is switched on in the settings before any index manager request reaches this
        // instance.
        persistent.settings.persistenceEnabled = true;
        var persistentApp = new AppDescriptor("net-index-persistent", null, null);
        indexManager(persistentApp, IndexAutoCreationMode.ENABLE_INDEX_AUTO_CREATION);
        var persistentClient = persistent.clientHolder.client;
        assertTrue((Boolean) queued(persistentClient, () -> persistentClient.localStore.indexAutoCreation));
        indexManager(persistentApp, IndexAutoCreationMode.DISABLE_INDEX_AUTO_CREATION);
        assertFalse((Boolean) queued(persistentClient, () -> persistentClient.localStore.indexAutoCreation));
        // A placeholder entry is added so DELETE_ALL_INDEXES has something to remove.
        persistentClient.localStore.indexes.add("x");
        indexManager(persistentApp, IndexAutoCreationMode.DELETE_ALL_INDEXES);
        assertEquals(0, queued(persistentClient, () -> persistentClient.localStore.indexes.size()));
    }
}
