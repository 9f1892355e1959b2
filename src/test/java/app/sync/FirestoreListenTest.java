/*
 * Tests listening at two levels: a ListenQuery on the client directly, and document, query and
 * snapshots-in-sync streams through the plugin's event channels. The tests also cover writes from
 * a second app reaching a listener, and the muting and teardown of listeners. Snapshots arrive
 * asynchronously, so events are collected into a queue or list through a sink and waited on with
 * next, data and FirestoreSupport.until. The helpers synced and changes reduce plugin snapshot
 * maps to document paths and change descriptions, so assertions compare plain lists. Tests end by
 * cancelling their handlers and checking that registrations, targets, views or backend listens are
 * gone.
 */
package app.sync;

import static app.sync.FirestoreSupport.app;
import static app.sync.FirestoreSupport.queued;
import static firestoreapi.SetMode.OVERWRITE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.firestore.core.OperationType;

import firestorecore.AsyncEventListener;
import firestorecore.ViewSnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirestoreListenTest {

    /**
     * Waits up to five seconds for the next event. A timeout returns null, and the caller's next
     * use of the snapshot then fails.
     */
    static ViewSnapshot next(LinkedBlockingQueue<Object> events) throws InterruptedException {
        return (ViewSnapshot) events.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void listenGivesCurrentResultsThenChangesAndReleases() throws Exception {
        var firestore = firestoreplugin.FirestorePlugin.getFirestore(app("listen-query"));
        tasks.TaskUtils.await(firestore.document("c/a").write(Map.of("n", 1), OVERWRITE));
        var client = firestore.clientHolder.client;
        // Query over the whole collection c, with empty filter and order lists.
        var query = new targets.ListenQuery(new firestorecore.TargetSpec(model.ResourcePath.fromString("c"), null,
                List.of(), List.of(), -1, null, null));
        var events = new LinkedBlockingQueue<>();
        // Runnable::run delivers each event on the thread that raises it, and only the snapshot
        // value is queued.
        var listener = new AsyncEventListener(Runnable::run, (value, error) -> events.add(value));
        client.listen(query, listener);
        // The first snapshot comes from the cache; the second arrives once the server answers and
        // is not from the cache.
        var cached = next(events);
        assertTrue(cached.fromCache());
        var current = next(events);
        assertFalse(current.fromCache());
        assertEquals(List.of(Map.of("n", 1)), List.of(current.documents().get(0).data));
        // The query's target is recorded under id 2 with LISTEN purpose, and the id counter has
        // moved on to 4.
        assertEquals(QueryPurpose.LISTEN, client.localStore.targets.get(2).purpose);
        assertEquals(4, client.localStore.targetIds.nextId);
        firestore.document("c/b").write(Map.of("n", 2), OVERWRITE);
        // A local write gives a snapshot with both documents and pending writes; the next snapshot
        // shows the write acknowledged.
        var written = next(events);
        assertEquals(2, written.documents().size());
        assertTrue(written.hasPendingWrites());
        assertFalse(next(events).hasPendingWrites());
        client.stopListening(query, listener);
        // After stopListening, the local store's target, its query entry and the persisted target
        // are all removed.
        assertNull(queued(client, () -> client.localStore.targets.get(2)));
        assertTrue(client.localStore.queries.isEmpty() && client.persistence.getTargetCache().targets.isEmpty());
        // Releasing target 2 a second time fails with an assertion that names the target.
        var refused = assertThrows(AssertionError.class, () -> new ReleaseRunnable(2, 0, client.localStore).run());
        assertTrue(refused.getMessage().contains("Tried to release nonexistent target: 2"));
    }

    /**
     * Wraps a list as the plugin's event sink. A success is stored as given, an error as
     * code:message:details.code, and the end of the stream as the string end.
     */
    static channels.EventSinkWrapper sink(List<Object> seen) {
        return new channels.EventSinkWrapper() {
            public void success(Object event) {
                seen.add(event);
            }

            public void error(String code, String message, Object details) {
                seen.add(code + ":" + message + ":" + ((Map) details).get("code"));
            }

            public void endOfStream() {
                seen.add("end");
            }
        };
    }

    /** The count-th event's data, once Dart has it. */
    static Object data(List seen, int count) throws Exception {
        // Polls until count events exist, then reads data from event number count, counted from 1.
        // A null return means that snapshot had no document.
        FirestoreSupport.until(() -> seen.size() >= count);
        return ((Map) seen.get(count - 1)).get("data");
    }

    @Test
    public void otherClientsWritesReachListener() throws Exception {
        var a = app("listen-a");
        // The second app, listen-b, gets the first app's options, and the writes it makes below
        // reach a's listeners through a separate client.
        i3.AppInstance.initialize(org.robolectric.RuntimeEnvironment.getApplication(), i3.AppInstance.getInstance("listen-a").options, "listen-b");
        var b = new firestoreplugin.AppDescriptor("listen-b", null, null);
        var plugin = new firestoreplugin.FirestorePlugin();
        var reply = new FirestoreSupport.Reply();
        plugin.documentReferenceSnapshot(a, FirestoreSupport.request("c/d", null), reply);
        var seen = new ArrayList<>();
        // The snapshot call's result is the key under which the plugin stores this listener's
        // stream handler. Calling onListen with the sink starts delivery.
        var handler = (channels.StreamHandler) plugin.streamHandlers.get(reply.result);
        handler.onListen(null, sink(seen));
        // Waiting for two events lets the initial snapshots arrive before b writes.
        data(seen, 2);
        var client = firestoreplugin.FirestorePlugin.getFirestore(a).clientHolder.client;
        // Once the listener has its snapshots, the online tracker holds state 2.
        assertEquals(2, client.remoteStore.onlineTracker.state);
        // A set through app b shows up as the third event of a's document listener.
        plugin.documentReferenceSet(b, FirestoreSupport.request("c/d", Map.of("n", 1)), reply);
        assertEquals(Map.of("n", 1), data(seen, 3));
        // c/d leaves a's query but not a's document listener.
        var querySeen = new java.util.concurrent.CopyOnWriteArrayList<>();
        // A second listener on a, a query for n == 1, which c/d matches while n is 1.
        Object query = FirestoreSupport.call(r -> plugin.querySnapshot(a, "c", Map.of("where", List.of(List.of("n", "==", 1L))), r)).result;
        var queryHandler = ((channels.StreamChannel) plugin.eventChannels.get(query)).handler;
        queryHandler.onListen(null, sink(querySeen));
        // Waits for a synced query snapshot listing c/d. synced returns null while any metadata
        // flag is true, so cached or pending snapshots do not satisfy the wait.
        FirestoreSupport.until(() -> !querySeen.isEmpty() && List.of("c/d").equals(synced(querySeen.get(querySeen.size() - 1))));
        plugin.documentReferenceSet(b, FirestoreSupport.request("c/d", Map.of("n", 2)), reply);
        // Once n is 2, the query syncs with no documents, yet the document listener keeps
        // receiving c/d.
        FirestoreSupport.until(() -> List.of().equals(synced(querySeen.get(querySeen.size() - 1))) && seen.size() > 3);
        // Every document event after the third carries n=2, and distinct folds repeated events
        // with the same data into one.
        assertEquals(List.of(Map.of("n", 2)), seen.subList(3, seen.size()).stream().map(event -> ((Map) event).get("data")).distinct().toList());
        firestoreplugin.FirestorePlugin.getFirestore(b).document("c/d").remove();
        // Removing c/d through b ends with an event whose data is null.
        FirestoreSupport.until(() -> ((Map) seen.get(seen.size() - 1)).get("data") == null);
        assertNull(((Map) seen.get(seen.size() - 1)).get("data"));
        queryHandler.onCancel();
        handler.onCancel();
        // After both cancels, an empty task runs through queued so the check follows the client's
        // cleanup. The backend for this database then holds no listens.
        queued(client, () -> null);
        assertTrue(backend.FirestoreBackend.forDatabase(client.remoteStore.datastore.databaseId).listens.isEmpty());
    }

    @Test
    public void pluginListenerSendsDocumentSnapshotsThenErrorAndStops() throws Exception {
        var app = app("listen-plugin");
        tasks.TaskUtils.await(firestoreplugin.FirestorePlugin.getFirestore(app).document("c/d").write(Map.of("n", 1), OVERWRITE));
        var plugin = new firestoreplugin.FirestorePlugin();
        var reply = new FirestoreSupport.Reply();
        plugin.documentReferenceSnapshot(app, FirestoreSupport.request("c/d", null), reply);
        var seen = new ArrayList<>();
        ((channels.StreamChannel) plugin.eventChannels.get(reply.result)).handler.onListen(null, sink(seen));
        assertEquals(Map.of("n", 1), data(seen, 2));
        // The second event holds the data read from the server, so isFromCache is false.
        assertEquals(false, ((Map) ((Map) seen.get(1)).get("metadata")).get("isFromCache"));
        seen.clear();
        // The plugin keeps the AsyncEventListener under the same id. Feeding it an error simulates
        // a failed listen.
        var listener = (AsyncEventListener) plugin.registrations.get(reply.result);
        listener.onEvent(null, new firestoreapi.FirestoreError("stopped", firestoreapi.ErrorCode.ABORTED));
        // Idling the main looper lets the sink receive the error and the end of the stream before
        // the check.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The error reaches the sink with code firebase_firestore, the message and details code
        // aborted, and is followed by the end of the stream.
        assertEquals(List.of("firebase_firestore:stopped:aborted", "end"), seen);
        // After the error, each of the three per-listener maps is emptied and the listener is
        // muted.
        assertTrue(plugin.registrations.isEmpty() && plugin.eventChannels.isEmpty() && plugin.streamHandlers.isEmpty() && listener.muted);
        var client = firestoreplugin.FirestorePlugin.getFirestore(app).clientHolder.client;
        // The sync engine no longer holds any query view.
        assertTrue((Boolean) queued(client, () -> client.syncEngine.queryViews.isEmpty()));
    }

    @Test
    public void eventsReachUnmutedListenersAndSinks() {
        var seen = new ArrayList<>();
        var listener = new AsyncEventListener(Runnable::run, (value, error) -> seen.add(value));
        // SwitchRunnable given 19 delivers the value to the listener. After mute, later values are
        // dropped, so only first is seen.
        new SwitchRunnable(listener, "first", null, 19).run();
        listener.mute();
        new SwitchRunnable(listener, "second", null, 19).run();
        assertEquals(List.of("first"), seen);
        seen.clear();
        var sink = sink(seen);
        var plugin = new firestoreplugin.FirestorePlugin();
        var channel = new channels.StreamChannel("listener");
        channel.setHandler(new channels.StreamHandler() {
            public void onListen(Object arguments, channels.EventSinkWrapper events) {
            }

            public void onCancel() {
                seen.add("cancel");
            }
        });
        // Each of the four plugin maps gets an l1 entry, which must be removed, and an l2 entry,
        // which must survive.
        for (var registered : List.of(plugin.registrations, plugin.eventChannels, plugin.streamHandlers, plugin.listenerIds)) {
            registered.put("l1", "other");
            registered.put("l2", "kept");
        }
        // l1 is then pointed at a real channel and its handler, so the removal can be observed
        // through onCancel.
        plugin.eventChannels.put("l1", channel);
        plugin.streamHandlers.put("l1", channel.handler);
        var frame = new java.util.HashMap<>(Map.of("documents", List.of()));
        var listenerTask = new listeners.SnapshotListenerTask(new firestoreplugin.PluginHost(plugin), "l1", null);
        // SwitchRunnable given 14 sends the frame to the sink, ends the stream and tears down
        // listener l1. This clears the channel's handler and removes l1 from all four maps.
        new SwitchRunnable(listenerTask, sink, frame, 14).run();
        assertNull(channel.handler);
        for (var registered : List.of(plugin.registrations, plugin.eventChannels, plugin.streamHandlers, plugin.listenerIds)) {
            assertEquals(Map.of("l2", "kept"), registered);
        }
        // The order of events is the frame, then end, then the handler's cancel.
        assertEquals(List.of(frame, "end", "cancel"), seen);
    }

    /** The query snapshot's paths once it is neither from the cache nor pending. */
    static List<Object> synced(Object event) {
        // Returns null while hasPendingWrites or isFromCache is true, because containsValue(true)
        // checks every metadata flag. Otherwise it returns the document paths in order.
        var snapshot = (Map) event;
        return ((Map) snapshot.get("metadata")).containsValue(true) ? null
                : ((List<Map>) snapshot.get("documents")).stream().map(document -> document.get("path")).toList();
    }

    /** The query snapshots' changes, each as its type, path and old and new index. */
    static List<String> changes(List<Object> snapshots) {
        // Flattens the documentChanges of all snapshots into strings such as "added c/a -1 0",
        // where -1 marks an index with no position on that side.
        return snapshots.stream().flatMap(snapshot -> ((List<Map>) ((Map) snapshot).get("documentChanges")).stream())
                .map(change -> change.get("type") + " " + ((Map) change.get("document")).get("path") + " " + change.get("oldIndex") + " " + change.get("newIndex")).toList();
    }

    @Test
    public void querySnapshotsAndSnapshotsInSyncStreamFromThePlugin() throws Exception {
        var app = app("listen-query-plugin");
        var plugin = FirestoreSupport.plugin;
        FirestoreSupport.set(app, FirestoreSupport.request("c/a", Map.of("n", 1)));
        var seen = new java.util.concurrent.CopyOnWriteArrayList<>();
        var inSync = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The query filters on n > 0, so c/z, written later with n=0, never enters the results.
        Object query = FirestoreSupport.call(reply -> plugin.querySnapshot(app, "c", Map.of("where", List.of(List.of("n", ">", 0L))), reply)).result;
        var queryHandler = ((channels.StreamChannel) plugin.eventChannels.get(query)).handler;
        queryHandler.onListen(null, sink(seen));
        // snapshotsInSyncSetup returns another channel key, and its sink collects the in-sync
        // events.
        Object sync = FirestoreSupport.call(reply -> plugin.snapshotsInSyncSetup(app, reply)).result;
        var syncHandler = ((channels.StreamChannel) plugin.eventChannels.get(sync)).handler;
        syncHandler.onListen(null, sink(inSync));
        FirestoreSupport.set(app, FirestoreSupport.request("c/z", Map.of("n", 0)));
        FirestoreSupport.set(app, FirestoreSupport.request("c/b", Map.of("n", 2)));
        FirestoreSupport.until(() -> !seen.isEmpty() && List.of("c/a", "c/b").equals(synced(seen.get(seen.size() - 1))));
        assertEquals(List.of("c/a", "c/b"), synced(seen.get(seen.size() - 1)));
        // The very first snapshot adds only c/a, at new index 0.
        assertEquals(List.of("added c/a -1 0"), changes(seen.subList(0, 1)));
        int before = seen.size();
        // One batch modifies c/a, deletes c/b and adds c/c.
        FirestoreDocumentsTest.batch(app, FirestoreDocumentsTest.op(OperationType.SET, "c/a", Map.of("n", 3)),
                FirestoreDocumentsTest.op(OperationType.DELETE_TYPE, "c/b", null),
                FirestoreDocumentsTest.op(OperationType.SET, "c/c", Map.of("n", 2)));
        FirestoreSupport.until(() -> List.of("c/a", "c/c").equals(synced(seen.get(seen.size() - 1))));
        // Changes come as modified, added, then removed, with indexes from before and after the
        // batch: c/b leaves from index 1 and c/c enters at 1.
        assertEquals(List.of("modified c/a 0 0", "added c/c -1 1", "removed c/b 1 -1"), changes(seen.subList(before, seen.size())));
        // Every in-sync event is an Event object, and at least one arrived.
        assertTrue(!inSync.isEmpty() && inSync.stream().allMatch(event -> event instanceof firestoreplugin.Event));
        queryHandler.onCancel();
        syncHandler.onCancel();
        // Cancelling removes the query's channel and registration from the plugin.
        assertFalse(plugin.eventChannels.containsKey(query) || plugin.registrations.containsKey(query));
        var client = firestoreplugin.FirestorePlugin.getFirestore(app).clientHolder.client;
        // Neither the sync engine nor the event manager still tracks any query.
        assertTrue((Boolean) queued(client, () -> client.syncEngine.queryViews.isEmpty() && client.eventManager.observers.isEmpty()));
    }
}
