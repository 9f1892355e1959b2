/*
 * Tests loading Firestore bundles through the plug-in. bundle() builds the length-prefixed byte
 * format. load() starts a load, listens on its event channel and turns progress maps into
 * "documentsLoaded:taskState" strings until "end". The tests read loaded documents and named
 * queries back, and check that a repeated bundle is skipped, that a bundle without metadata fails,
 * and that a persistent app keeps bundles across a restart.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.google.firebase.firestore.FirebaseFirestore;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tasks.TaskUtils;

@RunWith(RobolectricTestRunner.class)
public class BundleLoadTest {
    static final String DOCS = "projects/p/databases/(default)/documents";

    /** A new app, persistent or not, as the plug-in names it. */
    public static firestoreplugin.AppDescriptor app(String app, boolean persistent) {
        FirestoreSupport.app(app);
        firestoreapi.Settings settings = new firestoreapi.Settings();
        settings.persistenceEnabled = persistent;
        return new firestoreplugin.AppDescriptor(app, null, settings);
    }

    /** Length-prefixed (ASCII) elements after a metadata header that counts them. */
    static byte[] bundle(int createSeconds, String... elements) {
        String body = "";
        for (String element : elements) {
            // Each element is written as its decimal length followed by its text, so "{}" becomes
            // "2{}"; length() counts chars, which equals bytes here only because the elements are
            // ASCII.
            body += element.length() + element;
        }
        // totalDocuments is fixed at 3, matching the three documentMetadata entries in ELEMENTS,
        // and totalBytes is the body length without the metadata element.
        String metadata = "{\"metadata\":{\"id\":\"b1\",\"createTime\":{\"seconds\":" + createSeconds + "},\"version\":1,"
                + "\"totalDocuments\":3,\"totalBytes\":" + body.length() + "}}";
        // The metadata element gets the same length prefix and goes first, since a bundle must
        // open with its metadata.
        return (metadata.length() + metadata + body).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * One named query over cities with pop > 100 and limit 5, then metadata and document for a and
     * b, then metadata alone for a missing document, giving three counted documents.
     */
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

    /** Loads the bundle through the plug-in's stream; gives each progress as "documents loaded:state", or the error, then the end. */
    static List<Object> load(firestoreplugin.AppDescriptor app, byte[] bytes) throws Exception {
        // The load call replies with an id, and progress events are read from the stream channel
        // registered under it.
        Object id = FirestoreSupport.call(reply -> FirestoreSupport.plugin.loadBundle(app, bytes, reply)).result;
        List<Object> seen = new java.util.concurrent.CopyOnWriteArrayList<>();
        ((channels.StreamChannel) FirestoreSupport.plugin.eventChannels.get(id)).handler.onListen(null, FirestoreListenTest.sink(seen));
        FirestoreSupport.until(() -> seen.contains("end"));
        // Progress maps become strings such as "2:running"; the "end" marker and errors pass
        // through unchanged.
        return seen.stream().map(e -> e instanceof Map ? ((Map) e).get("documentsLoaded") + ":" + ((Map) e).get("taskState") : e).toList();
    }

    @Test
    public void loadsDocumentsAndNamedQueriesOnceAndFailsWithoutMetadata() throws Exception {
        var app = app("bundle-load", false);
        byte[] bytes = bundle(10, ELEMENTS);
        // One progress event before any document, one after each of the three, then a final
        // success.
        assertEquals(List.of("0:running", "1:running", "2:running", "3:running", "3:success", "end"), load(app, bytes));
        FirebaseFirestore firestore = firestoreplugin.FirestorePlugin.getFirestore(app);
        firestoreapi.DocumentSnap city = (firestoreapi.DocumentSnap) TaskUtils.await(firestore.document("cities/a").fetch(2));
        assertEquals(Map.of("pop", 500L, "tags", List.of(1.5)), city.document.data);
        firestoreapi.NamedQuery big = (firestoreapi.NamedQuery) TaskUtils.await(firestore.getNamedQuery("big"));
        // The named query's filter comes back as pop > 100, with the integer held as a long.
        assertEquals(List.of(new firestorecore.FieldFilter(firestoreapi.FieldKey.fromDotted("pop").path, ">", 100L)), big.query.filters);
        // The same bundle again is not newer: it completes at once with full counts. A bundle must start with its metadata.
        assertEquals(List.of("3:success", "end"), load(app, bytes));
        // A lone named query with no metadata before it fails with invalid_argument, and the
        // stream still ends.
        List<Object> failed = load(app, (ELEMENTS[0].length() + ELEMENTS[0]).getBytes(StandardCharsets.UTF_8));
        assertTrue(failed.get(0).toString().endsWith(":invalid_argument") && failed.get(1).equals("end"));
    }

    @Test
    public void savesBundlesInSqliteWhenPersistentAndKeepsThemOverARestart() throws Exception {
        var app = app("bundle-sql", true);
        load(app, bundle(10, ELEMENTS));
        try (Cursor row = ((SqlStore) firestoreplugin.FirestorePlugin.getFirestore(app).clientHolder.client.localStore.bundleCache.target).db.rawQuery(
                "SELECT create_time_seconds, total_documents FROM bundles WHERE bundle_id = 'b1'", null)) {
            assertTrue(row.moveToFirst());
            // Create time 10 and total documents 3 come from the bundle's metadata.
            assertEquals("10 3", row.getInt(0) + " " + row.getInt(1));
        }
        // A new client over the same database skips the same bundle and answers as before.
        assertNull(FirestoreNetworkTest.terminate(app));
        assertEquals(List.of("3:success", "end"), load(app, bundle(10, ELEMENTS)));
        assertEquals(Map.of("pop", 300L), ((Map) FirestoreNetworkTest.read(app, "cities/b", firestoreplugin.Source.CACHE)).get("data"));
        app.firestore.core.QueryOptions options = new app.firestore.core.QueryOptions();
        options.source = firestoreplugin.Source.CACHE;
        // Read from cache only, the named query still resolves to both cities with pop above 100.
        assertEquals(List.of("cities/a", "cities/b"), ((List<Map>) ((Map) named(app, "big", options).result).get("documents")).stream()
                .map(document -> document.get("path")).toList());
        // A create time of 11 makes the same bundle newer, so it loads again with all six events:
        // four running, success and end.
        assertEquals(6, load(app, bundle(11, ELEMENTS)).size());
    }

    @Test
    public void namedQueryRepliesItsResolvedResults() throws Exception {
        var app = app("bundle-named", false);
        load(app, bundle(10, ELEMENTS));
        app.firestore.core.QueryOptions options = new app.firestore.core.QueryOptions();
        // The parameters narrow the stored query: adding pop < 400 leaves only b (300), since a
        // has 500.
        options.parameters = Map.of("where", List.of(List.of("pop", "<", 400L)));
        options.source = firestoreplugin.Source.CACHE;
        List<Map<String, Object>> documents = (List<Map<String, Object>>) ((Map) named(app, "big", options).result).get("documents");
        assertEquals(1, documents.size());
        assertEquals("cities/b", documents.get(0).get("path"));
        // Ascending by pop orders b (300) before a (500), so limitToLast 1 keeps a.
        options.parameters = Map.of("orderBy", List.of(List.of("pop", false)), "limitToLast", 1L);
        documents = (List<Map<String, Object>>) ((Map) named(app, "big", options).result).get("documents");
        assertEquals(List.of("cities/a"), documents.stream().map(d -> d.get("path")).toList());
        // An unknown name gets an error reply rather than an empty result.
        assertEquals("Named query has not been found. Please check it has been loaded properly via loadBundle().", named(app, "unknown", options).error.getMessage());
    }

    /**
     * Runs namedQueryGet through the support reply helper, giving a reply that holds either a
     * result or an error.
     */
    static FirestoreSupport.Reply named(firestoreplugin.AppDescriptor app, String name, app.firestore.core.QueryOptions options) {
        return FirestoreSupport.call(reply -> FirestoreSupport.plugin.namedQueryGet(app, name, options, reply));
    }
}
