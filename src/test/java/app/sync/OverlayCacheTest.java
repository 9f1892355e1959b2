/*
 * Checks that writes made offline with persistence on are kept across terminating the client, are
 * sent after the network comes back, and leave the document_overlays table empty once
 * acknowledged. It also checks that a document read from the server can be read from the cache by
 * the next client.
 */
package app.sync;

import static app.sync.FirestoreNetworkTest.read;
import static app.sync.FirestoreNetworkTest.terminate;
import static app.sync.FirestoreSupport.call;
import static app.sync.FirestoreSupport.plugin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import firestoreplugin.AppDescriptor;
import firestoreplugin.FirestorePlugin;
import firestoreplugin.Source;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OverlayCacheTest {

    @Test
    public void pendingWritesAreSentAfterRestartAndTheirOverlaysGoOnAck() throws Exception {
        // Registers the "overlay" app; the descriptor it returns is dropped for one that carries
        // persistence settings.
        FirestoreSupport.app("overlay");
        var settings = new firestoreapi.Settings();
        settings.persistenceEnabled = true;
        var app = new AppDescriptor("overlay", null, settings);
        // With the network off, the three writes below stay pending in the local database.
        assertNull(call(reply -> plugin.disableNetwork(app, reply)).error);
        FirestorePlugin.getFirestore(app).document("cities/a").write(Map.of("pop", 5L), firestoreapi.SetMode.OVERWRITE);
        FirestorePlugin.getFirestore(app).document("cities/b").write(Map.of("pop", 7L), firestoreapi.SetMode.OVERWRITE);
        // After these writes the expected state is cities/a deleted and cities/b holding pop 7.
        FirestorePlugin.getFirestore(app).document("cities/a").remove();
        assertNull(terminate(app));
        // A new client over the same database has only the rows to go by.
        assertNull(call(reply -> plugin.enableNetwork(app, reply)).error);
        // Returns once the pending writes sent by the new client have been answered.
        assertNull(call(reply -> plugin.waitForPendingWrites(app, reply)).error);
        var db = FirestorePlugin.getFirestore(app).clientHolder.client.localStore.overlayCache.db;
        // Zero rows means every acknowledged write removed its overlay row.
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(db, "document_overlays"));
        // The delete came after the set, so the server holds no data for cities/a.
        assertNull(((Map) read(app, "cities/a", Source.SERVER)).get("data"));
        assertEquals(Map.of("pop", 7L), ((Map) read(app, "cities/b", Source.SERVER)).get("data"));
        // A document read from the server is in the cache after the next restart.
        assertNull(terminate(app));
        // The terminated client's handle is closed, so the cache read below needs another client
        // that reopens the database.
        assertFalse(db.isOpen());
        assertEquals(Map.of("pop", 7L), ((Map) read(app, "cities/b", Source.CACHE)).get("data"));
    }
}
