package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.google.firebase.firestore.FirebaseFirestore;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import firestoreapi.BundleLoadTask;
import firestoreapi.FirestoreError;
import tasks.TaskUtils;

@RunWith(RobolectricTestRunner.class)
public class BundleLoadTest {
    static final String DOCS = "projects/p/databases/(default)/documents";

    /** The plug-in's firestore of a new app. */
    public static FirebaseFirestore firestore(String app, boolean persistent) {
        i3.AppInstance.initialize(RuntimeEnvironment.getApplication(), new i3.AppOptions(null, null, null, null, null, null, null, "p-" + app), app);
        firestoreapi.Settings settings = new firestoreapi.Settings();
        settings.persistenceEnabled = persistent;
        return firestoreplugin.FirestorePlugin.getFirestore(new firestoreplugin.AppDescriptor(app, null, settings));
    }

    /** Length-prefixed (ASCII) elements after a metadata header that counts them. */
    static byte[] bundle(int createSeconds, String... elements) {
        String body = "";
        for (String element : elements) {
            body += element.length() + element;
        }
        String metadata = "{\"metadata\":{\"id\":\"b1\",\"createTime\":{\"seconds\":" + createSeconds + "},\"version\":1,"
                + "\"totalDocuments\":3,\"totalBytes\":" + body.length() + "}}";
        return (metadata.length() + metadata + body).getBytes(StandardCharsets.UTF_8);
    }

    static final String[] ELEMENTS = {
        "{\"namedQuery\":{\"name\":\"big\",\"readTime\":{\"seconds\":5},\"bundledQuery\":{\"parent\":\"" + DOCS + "\","
            + "\"structuredQuery\":{\"from\":[{\"collectionId\":\"cities\"}],\"where\":{\"fieldFilter\":{\"field\":{\"fieldPath\":\"pop\"},"
            + "\"op\":\"GREATER_THAN\",\"value\":{\"integerValue\":\"100\"}}},\"limit\":{\"value\":5}}}}}",
        "{\"documentMetadata\":{\"name\":\"" + DOCS + "/cities/a\",\"exists\":true}}",
        "{\"document\":{\"name\":\"" + DOCS + "/cities/a\",\"updateTime\":{\"seconds\":4},\"fields\":{\"pop\":{\"integerValue\":\"500\"},"
            + "\"tags\":{\"arrayValue\":{\"values\":[{\"doubleValue\":1.5}]}}}}}",
        "{\"documentMetadata\":{\"name\":\"" + DOCS + "/cities/b\",\"exists\":true}}",
        "{\"document\":{\"name\":\"" + DOCS + "/cities/b\",\"updateTime\":{\"seconds\":4},\"fields\":{\"pop\":{\"integerValue\":\"300\"}}}}",
        "{\"documentMetadata\":{\"name\":\"" + DOCS + "/cities/gone\",\"readTime\":{\"seconds\":5},\"exists\":false}}",
    };

    /** Records replies and errors. */
    public static final class Replies extends ArrayList<Object> implements callbacks.ReplyCallback {
        public void success(Object result) {
            add(result);
        }

        public void error(Throwable error) {
            add(error);
        }
    }

    static final class Input extends ByteArrayInputStream {
        boolean closed;

        Input(byte[] bytes) {
            super(bytes);
        }

        @Override
        public void close() {
            closed = true;
        }
    }

    /** Loads the bundle; gives each progress as documents loaded * 10 + state. */
    static List<Integer> load(FirebaseFirestore firestore, Input input) throws Exception {
        CountDownLatch hold = new CountDownLatch(1);
        firestore.k.ensureClient();
        firestore.k.client.queue.enqueue(() -> {
            hold.await();
            return null;
        });
        BundleLoadTask task = firestore.loadBundle(input);
        List<Integer> seen = new ArrayList<>();
        task.progressListeners.add(progress -> seen.add(progress.documentsLoaded * 10 + progress.state));
        hold.countDown();
        try {
            TaskUtils.await(task.completion.task);
        } finally {
            // Closed after the task completes, before the queue's next operation.
            TaskUtils.await(firestore.k.client.queue.enqueue(() -> null));
            assertTrue(input.closed);
        }
        return seen;
    }

    @Test
    public void loadsDocumentsAndNamedQueriesOnceAndFailsWithoutMetadata() throws Exception {
        FirebaseFirestore firestore = firestore("bundle-load", false);
        byte[] bytes = bundle(10, ELEMENTS);
        List<Integer> seen = load(firestore, new Input(bytes));
        // Running at 0 to 3 documents, then success with all.
        assertEquals(List.of(2, 12, 22, 32, 33), seen);
        firestoreapi.DocumentSnap city = (firestoreapi.DocumentSnap) TaskUtils.await(firestore.document("cities/a").fetch(2));
        assertEquals(Map.of("pop", 500L, "tags", List.of(1.5)), city.document.data);
        firestoreapi.NamedQuery big = (firestoreapi.NamedQuery) TaskUtils.await(firestore.getNamedQuery("big"));
        assertEquals(List.of(new firestorecore.FieldFilter(firestoreapi.FieldKey.fromDotted("pop").path, ">", 100L)), big.query.filters);
        // The same bundle again is not newer: it completes at once with full counts. A bundle must start with its metadata.
        assertEquals(List.of(33), load(firestore, new Input(bytes)));
        ExecutionException failed = assertThrows(ExecutionException.class, () -> load(firestore,
                new Input((ELEMENTS[0].length() + ELEMENTS[0]).getBytes(StandardCharsets.UTF_8))));
        assertEquals(firestoreapi.ErrorCode.INVALID_ARGUMENT, ((FirestoreError) failed.getCause()).code);
    }

    @Test
    public void savesBundlesInSqliteWhenPersistentAndKeepsThemOverARestart() throws Exception {
        FirebaseFirestore firestore = firestore("bundle-sql", true);
        load(firestore, new Input(bundle(10, ELEMENTS)));
        try (Cursor row = ((SqlStore) firestore.k.client.localStore.bundleCache.target).db.rawQuery(
                "SELECT create_time_seconds, total_documents FROM bundles WHERE bundle_id = 'b1'", null)) {
            assertTrue(row.moveToFirst());
            assertEquals("10 3", row.getInt(0) + " " + row.getInt(1));
        }
        // A new client over the same database skips the same bundle and answers as before.
        var app = new firestoreplugin.AppDescriptor("bundle-sql", null, firestore.j);
        assertNull(FirestoreNetworkTest.terminate(app));
        firestore = firestoreplugin.FirestorePlugin.getFirestore(app);
        assertEquals(List.of(33), load(firestore, new Input(bundle(10, ELEMENTS))));
        assertEquals(Map.of("pop", 300L), ((Map) FirestoreNetworkTest.read(app, "cities/b", firestoreplugin.Source.CACHE)).get("data"));
        assertEquals(List.of(new firestorecore.FieldFilter(firestoreapi.FieldKey.fromDotted("pop").path, ">", 100L)),
                ((firestoreapi.NamedQuery) TaskUtils.await(firestore.getNamedQuery("big"))).query.filters);
        assertEquals(5, load(firestore, new Input(bundle(11, ELEMENTS))).size());
    }

    @Test
    public void namedQueryRepliesItsResolvedResults() throws Exception {
        FirebaseFirestore firestore = firestore("bundle-named", false);
        load(firestore, new Input(bundle(10, ELEMENTS)));
        firestoreplugin.AppDescriptor app = new firestoreplugin.AppDescriptor("bundle-named", null, null);
        app.firestore.core.QueryOptions options = new app.firestore.core.QueryOptions();
        options.parameters = Map.of("where", List.of(List.of("pop", "<", 400L)));
        options.source = firestoreplugin.Source.CACHE;
        Replies replies = new Replies();
        new picker.BackgroundTask(app, "big", replies, options).run();
        List<Map<String, Object>> documents = (List<Map<String, Object>>) ((Map) replies.get(0)).get("documents");
        assertEquals(1, documents.size());
        assertEquals("cities/b", documents.get(0).get("path"));
        options.parameters = Map.of("orderBy", List.of(List.of("pop", false)), "limitToLast", 1L);
        new picker.BackgroundTask(app, "big", replies, options).run();
        documents = (List<Map<String, Object>>) ((Map) replies.get(1)).get("documents");
        assertEquals(List.of("cities/a"), documents.stream().map(d -> d.get("path")).toList());
        new picker.BackgroundTask(app, "unknown", replies, options).run();
        assertEquals("Named query has not been found. Please check it has been loaded properly via loadBundle().", ((Exception) replies.get(2)).getMessage());
    }
}
