/*
 * Runs a ContactMonitor under Robolectric against a ContactEngine contact store. listen()
 * subscribes a sink that records every emitted event and waits for the monitor's first version
 * baseline. trigger() runs a kind-1 SyncTask on a separate monitor whose emitter writes to the
 * same list. settle() lets delayed change handling finish before the assertions.
 */
package app.contacts2;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import channels.EventSinkWrapper;

import contacts.ContactEngine;
import contacts.ContactsPlugin;

import java.util.*;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ContactMonitorTest {
    private final ContactEngine engine = new ContactEngine();
    private final List<Object> emitted = new ArrayList<>();

    private ContactMonitor listen() {
        engine.plugin.onListen(null, new EventSinkWrapper() {
            public void success(Object event) {
                emitted.add(event);
            }

            public void error(String code, String message, Object details) {
            }

            public void endOfStream() {
            }
        });
        ContactMonitor monitor = engine.plugin.monitor;
        // Waits until the monitor has built its baseline of contact versions, so later edits are
        // compared against it.
        ContactEngine.await(() -> monitor.lastVersions);
        return monitor;
    }

    private void trigger(boolean active) throws Exception {
        new SyncTask(new ContactMonitor(engine.activity, Executors.newSingleThreadExecutor(), new Handler(Looper.getMainLooper()),
            null, active, emitted::add), 1).run();
        settle();
    }

    /**
     * Sleeps three times the plug-in's change delay, then runs queued main-looper work, so any
     * delayed emit has happened before asserting.
     */
    private static void settle() throws Exception {
        Thread.sleep(3 * ContactsPlugin.CHANGE_DELAY_MS);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void baselineThenAddedChangedAndDeletedContactsAreEmittedOnce() throws Exception {
        String b = "" + engine.addContact("Bob");
        String d = "" + engine.addContact("Dan");
        assertEquals(Set.of(b, d), listen().lastVersions.keySet());
        ContentValues rename = new ContentValues();
        rename.put("data1", "Bobby");
        engine.resolver.update(ContactsContract.Data.CONTENT_URI, rename, "contact_id=?", new String[]{b});
        long c = engine.addContact("Cid");
        engine.resolver.delete(ContactsContract.Contacts.CONTENT_URI, "_id=?", new String[]{d});

        // Expects exactly one event, listing updated, added and removed in that order, so the
        // three edits are reported together rather than one emit per change.
        ContactEngine.await(() -> !emitted.isEmpty());
        settle();
        assertEquals(List.of(String.format("[{\"type\":\"updated\",\"contactId\":\"%s\"},{\"type\":\"added\",\"contactId\":\"%s\"},"
            + "{\"type\":\"removed\",\"contactId\":\"%s\"}]", b, c, d)), emitted);
    }

    @Test
    public void inactiveMonitorEmitsNull() throws Exception {
        // A monitor created inactive emits a single null when run.
        trigger(false);
        assertEquals(1, emitted.size());
        assertNull(emitted.get(0));
    }

    @Test
    public void noBaselineYetEmitsNothing() throws Exception {
        engine.addContact("Ann");
        trigger(true);
        assertTrue(emitted.isEmpty());
    }
}
