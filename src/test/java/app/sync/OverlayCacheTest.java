package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import firestoreapi.DocumentSnap;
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
    public void pendingWritesComeBackFromSqliteAfterRestartAndGoOnAck() throws Exception {
        FirestoreSupport.app("overlay");
        var settings = new firestoreapi.Settings();
        settings.persistenceEnabled = true;
        var app = new AppDescriptor("overlay", null, settings);
        assertNull(FirestoreSupport.call(reply -> FirestoreSupport.plugin.disableNetwork(app, reply)).error);
        FirestorePlugin.getFirestore(app).document("cities/a").write(Map.of("pop", 5L), firestoreapi.SetMode.OVERWRITE);
        FirestorePlugin.getFirestore(app).document("cities/b").write(Map.of("pop", 7L), firestoreapi.SetMode.OVERWRITE);
        var written = FirestorePlugin.getFirestore(app).document("cities/a").remove();
        assertNull(FirestoreNetworkTest.terminate(app));
        // A new client over the same database has only the rows to go by.
        var firestore = FirestorePlugin.getFirestore(app);
        var b = (DocumentSnap) tasks.TaskUtils.await(firestore.document("cities/b").fetch(2));
        assertEquals(Map.of("pop", 7L), b.document.data);
        assertTrue(b.document.hasLocalMutations);
        var a = (DocumentSnap) tasks.TaskUtils.await(firestore.document("cities/a").fetch(2));
        assertTrue(a.document.hasLocalMutations && !a.document.exists());
        // Acknowledged: the row is dropped and the cache holds the backend's document.
        tasks.TaskUtils.await(firestore.document("cities/b").write(Map.of("pop", 8L), firestoreapi.SetMode.OVERWRITE));
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(firestore.k.client.localStore.overlayCache.db, "document_overlays",
                "document_id = ?", new String[] {"b"}));
    }
}
