/*
 * Exercises the plugin's document operations against a fresh app per test: set with overwrite,
 * merge and merge-field options, dotted-path updates, deletes, reads by source, batch commits,
 * transactions and waiting for pending writes. The static helpers build requests and
 * WriteOperations and unwrap each plugin reply, so each test reads as a call followed by
 * assertions. FirestoreListenTest reuses batch and op to drive query listeners. The last test
 * works directly on the client's local store to reject a queued batch and to check the mutation
 * queue after the network returns.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.firestore.core.OperationType;
import firestoreapi.ErrorCode;
import firestoreapi.FirestoreError;
import firestoreplugin.AppDescriptor;
import firestoreplugin.Source;
import firestoreplugin.WriteOperation;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.sync.FirestoreSupport.Reply;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirestoreDocumentsTest {

    /**
     * Reads one document through the plugin with an explicit source and returns the reply's
     * result, a map with path, data and metadata. The reply's error is ignored, so only use this
     * where the read is expected to succeed.
     */
    static Map get(AppDescriptor app, String path, Source source) {
        var read = request(path, null);
        read.source = source;
        return (Map) call(reply -> plugin.documentReferenceGet(app, read, reply)).result;
    }

    /**
     * Data read from the server. It is null when the document does not exist, and the checks after
     * deletes rely on that.
     */
    static Map data(AppDescriptor app, String path) {
        return (Map) get(app, path, Source.SERVER).get("data");
    }

    /**
     * Builds one entry for writeBatchCommit or transactionStoreResult. Options always gets a fresh
     * SetOptionsData with no merge settings, so every SET built here overwrites.
     */
    static WriteOperation op(OperationType type, String path, Map data) {
        var op = new WriteOperation();
        op.type = type;
        op.path = path;
        op.data = data;
        op.options = new firestoreplugin.SetOptionsData();
        return op;
    }

    @Test
    public void setOverwritesMergesAndMergesNamedFields() {
        var app = app("docs-set");
        // A plain set replaces the document, which then holds exactly a=1 and b={c:2}.
        assertNull(set(app, request("c/d", Map.of("a", 1, "b", Map.of("c", 2)))).error);
        var merge = request("c/d", Map.of("b", Map.of("d", 3)));
        // With merge, nested maps combine: b keeps c=2 and gains d=3, and a is left untouched.
        merge.options.merge = true;
        set(app, merge);
        assertEquals(Map.of("a", 1, "b", Map.of("c", 2, "d", 3)), data(app, "c/d"));
        var fields = request("c/d", Map.of("a", 5, "z", 9));
        // mergeFields limits the write to the listed paths, so a becomes 5, z is dropped and b
        // stays as it was.
        fields.options.mergeFields = List.of("a");
        set(app, fields);
        assertEquals(Map.of("a", 5, "b", Map.of("c", 2, "d", 3)), data(app, "c/d"));
    }

    /**
     * Returns only the error of a documentReferenceUpdate; null means the update succeeded.
     */
    static Throwable update(AppDescriptor app, String path, Map data) {
        return call(reply -> plugin.documentReferenceUpdate(app, request(path, data), reply)).error;
    }

    /**
     * Commits the given operations as one batch and returns the error, or null on success.
     */
    static Throwable batch(AppDescriptor app, WriteOperation... writes) {
        return call(reply -> plugin.writeBatchCommit(app, Arrays.asList(writes), reply)).error;
    }

    @Test
    public void updateSetsDottedFieldsAndRefusesBadData() {
        var app = app("docs-update");
        set(app, request("c/d", Map.of("a", 1, "b", Map.of("c", 2, "e", 4))));
        // A dotted key addresses a nested field, so b.c becomes 7 while its sibling b.e stays 4.
        assertNull(update(app, "c/d", Map.of("b.c", 7)));
        assertEquals(Map.of("a", 1, "b", Map.of("c", 7, "e", 4)), data(app, "c/d"));
        // An empty update map is refused with NoSuchElementException, and a non-string key with
        // IllegalArgumentException.
        assertTrue(update(app, "c/d", Map.of()) instanceof java.util.NoSuchElementException);
        assertTrue(update(app, "c/d", Map.of(3, 1)) instanceof IllegalArgumentException);
        // Updating a document that does not exist fails with NOT_FOUND instead of creating it.
        assertEquals(ErrorCode.NOT_FOUND, ((FirestoreError) update(app, "c/none", Map.of("a", 1))).code);
    }

    @Test
    public void deleteAndGetBySource() {
        var app = app("docs-get");
        set(app, request("c/d", Map.of("a", 1)));
        Map server = get(app, "c/d", Source.SERVER);
        assertEquals("c/d", server.get("path"));
        assertEquals(Map.of("a", 1), server.get("data"));
        assertEquals(Map.of("hasPendingWrites", false, "isFromCache", false), server.get("metadata"));
        // Reading the same document with CACHE marks it as from the cache, while hasPendingWrites
        // stays false.
        assertEquals(Map.of("hasPendingWrites", false, "isFromCache", true), get(app, "c/d", Source.CACHE).get("metadata"));
        assertNull(call(reply -> plugin.documentReferenceDelete(app, request("c/d", null), reply)).error);
        // After the delete, even a SERVER_AND_CACHE read yields null data rather than an error.
        assertNull(get(app, "c/d", Source.SERVER_AND_CACHE).get("data"));
        // A cache-only read of a document never written in this app fails with UNAVAILABLE instead
        // of returning empty data.
        var uncached = request("c/other", null);
        uncached.source = Source.CACHE;
        assertEquals(ErrorCode.UNAVAILABLE, ((FirestoreError) call(reply -> plugin.documentReferenceGet(app, uncached, reply)).error).code);
    }

    @Test
    public void batchCommitsAllOrNone() {
        var app = app("docs-batch");
        set(app, request("c/u", Map.of("a", 1)));
        set(app, request("c/x", Map.of("a", 1)));
        // One batch mixes an update, a set of a new document and a delete, and all three take
        // effect together.
        assertNull(batch(app, op(OperationType.UPDATE, "c/u", Map.of("a", 2)),
                op(OperationType.SET, "c/s", Map.of("s", 1)), op(OperationType.DELETE_TYPE, "c/x", null)));
        assertEquals(Map.of("a", 2), data(app, "c/u"));
        assertEquals(Map.of("s", 1), data(app, "c/s"));
        assertNull(data(app, "c/x"));
        // The second batch pairs a valid set with an update of a missing document. The whole
        // commit fails with NOT_FOUND and c/s keeps s=1, so nothing from the failed batch is
        // applied.
        var failed = batch(app, op(OperationType.SET, "c/s", Map.of("s", 2)), op(OperationType.UPDATE, "c/missing", Map.of("a", 1)));
        assertEquals(ErrorCode.NOT_FOUND, ((FirestoreError) failed).code);
        assertEquals(Map.of("s", 1), data(app, "c/s"));
    }

    @Test
    public void transactionCommitsUnlessAReadDocumentChanged() {
        var app = app("docs-transaction");
        set(app, request("c/a", Map.of("n", 1)));
        set(app, request("c/b", Map.of("n", 2)));
        // transactionCreate returns a string id, and later transactionGet and
        // transactionStoreResult calls find the transaction by that id.
        String id = (String) call(reply -> plugin.transactionCreate(reply)).result;
        assertEquals(Map.of("n", 1), ((Map) call(reply -> plugin.transactionGet(app, id, "c/a", reply)).result).get("data"));
        call(reply -> plugin.transactionGet(app, id, "c/b", reply));
        assertNull(call(reply -> plugin.transactionStoreResult(app, id, List.of(op(OperationType.UPDATE, "c/a", Map.of("n", 3)),
                op(OperationType.SET, "c/b", Map.of("n", 4))), reply)).error);
        assertEquals(List.of(Map.of("n", 3), Map.of("n", 4)), List.of(data(app, "c/a"), data(app, "c/b")));
        // Once the transaction commits, its handler is removed, so transactionHandlers is empty
        // again.
        assertTrue(plugin.transactionHandlers.isEmpty());
        String changed = (String) call(reply -> plugin.transactionCreate(reply)).result;
        call(reply -> plugin.transactionGet(app, changed, "c/a", reply));
        set(app, request("c/a", Map.of("n", 9)));
        var failed = call(reply -> plugin.transactionStoreResult(app, changed, List.of(op(OperationType.SET, "c/b", Map.of("n", 5))), reply));
        assertEquals(ErrorCode.FAILED_PRECONDITION, ((FirestoreError) failed.error).code);
        assertEquals(Map.of("n", 4), data(app, "c/b"));
        // A failed commit also removes the handler, so a later read with that id reports that no
        // handler exists.
        assertEquals("Transaction.getDocument(): No transaction handler exists for ID: " + changed,
                call(reply -> plugin.transactionGet(app, changed, "c/a", reply)).error.getMessage());
        // With the network disabled, neither a read nor a commit reaches the backend.
        call(reply -> plugin.disableNetwork(app, reply));
        String offline = (String) call(reply -> plugin.transactionCreate(reply)).result;
        // With the network off, both a transaction read and a commit fail with UNAVAILABLE.
        assertEquals(List.of(ErrorCode.UNAVAILABLE, ErrorCode.UNAVAILABLE), List.of(
                ((FirestoreError) call(reply -> plugin.transactionGet(app, offline, "c/a", reply)).error).code,
                ((FirestoreError) call(reply -> plugin.transactionStoreResult(app, offline, List.of(op(OperationType.SET, "c/b", Map.of("n", 6))), reply)).error).code));
        call(reply -> plugin.enableNetwork(app, reply));
        // After the network is enabled again, a new transaction sees the value written outside the
        // earlier one, n=9.
        String online = (String) call(reply -> plugin.transactionCreate(reply)).result;
        assertEquals(Map.of("n", 9), ((Map) call(reply -> plugin.transactionGet(app, online, "c/a", reply)).result).get("data"));
    }

    @Test
    public void pendingWritesRejectedBatchAndStreamToken() throws Exception {
        var app = app("docs-pending");
        var none = call(reply -> plugin.waitForPendingWrites(app, reply));
        // With nothing queued, waitForPendingWrites answers at once with neither a result nor an
        // error.
        assertTrue(none.error == null && none.result == null);
        call(reply -> plugin.disableNetwork(app, reply));
        var firestore = firestoreplugin.FirestorePlugin.getFirestore(app);
        // Both writes are made with the network off, so they stay as pending batches in the local
        // mutation queue.
        var first = firestore.document("c/a").write(Map.of("a", 1), OVERWRITE);
        firestore.document("c/b").write(Map.of("b", 1), OVERWRITE);
        var client = firestore.clientHolder.client;
        // RejectBatchTask with id 2 drops the second write's batch inside a persistence
        // transaction. Its result maps keys to documents, and c/b now comes back as nonexistent.
        Map rejected = (Map) queued(client, () ->
                client.persistence.runTransaction("Reject batch", new RejectBatchTask(client.localStore, 2)));
        assertTrue(!((model.Document) rejected.get(model.DocumentKey.fromPathString("c/b"))).exists());
        // Only the first batch remains, so the last batch id is 1.
        assertEquals(1, queued(client, () -> client.localStore.mutationQueue.lastBatchId()));
        // Rejecting a batch id that was never queued trips an assertion.
        var refused = org.junit.Assert.assertThrows(AssertionError.class, () -> new RejectBatchTask(client.localStore, 9).get());
        assertTrue(refused.getMessage().contains("Attempt to reject nonexistent batch!"));
        var waited = new Reply();
        plugin.waitForPendingWrites(app, waited);
        // While the first batch is still pending, the waiter has not finished after 300 ms.
        // Enabling the network lets both the write and the waiter complete.
        assertFalse(waited.done.await(300, java.util.concurrent.TimeUnit.MILLISECONDS));
        call(reply -> plugin.enableNetwork(app, reply));
        assertTrue(waited.done.await(5, java.util.concurrent.TimeUnit.SECONDS));
        assertTrue(first.isSuccessful() && waited.error == null);
        assertEquals(Map.of("a", 1), data(app, "c/a"));
        // After the write is acknowledged, the mutation queue's last stream token is expected to
        // equal a one-byte ByteString.
        assertEquals(com.google.protobuf.ByteString.copyFrom(new byte[] {1}), client.localStore.mutationQueue.lastStreamToken);
    }
}
