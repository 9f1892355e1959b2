/*
 * Runs one contact sync step for a ContactMonitor chosen by mode: mode 0 records the current
 * contact versions as the baseline, mode 1 decides whether to diff or notify, and other modes emit
 * a null event to the callback. Mode 1 depends on an earlier mode 0 run, since it skips diffing
 * while no baseline exists.
 */
package app.contacts2;

import android.os.Handler;

import contactsource.ContactSource;

import java.util.Map;

import messaging.Sink;

public final class SyncTask
        implements Runnable {
    public final int mode;
    public final ContactMonitor owner;

    public SyncTask(ContactMonitor monitor, int n) {
        this.mode = n;
        this.owner = monitor;
    }

    public final void run() {
        switch (this.mode) {
            default: {
                Sink callback = ((ContactMonitor) this.owner).callback;
                if (callback == null) return;
                callback.emit(null);
                return;
            }
            case 2: {
                Sink callback = ((ContactMonitor) this.owner).callback;
                if (callback == null) return;
                callback.emit(null);
                return;
            }
            case 1: {
                ContactMonitor monitor = (ContactMonitor) this.owner;
                Sink callback = monitor.callback;
                Handler handler = monitor.handler;
                if (callback == null) return;
                // An inactive monitor does not diff; it posts a mode 2 task to the handler, which
                // emits a null event on the handler's thread.
                if (!monitor.active) {
                    handler.post(new SyncTask(monitor, 2));
                    return;
                }
                if (monitor.active) {
                    Map map = monitor.lastVersions;
                    if (map != null) {
                        monitor.executor.execute(new ActionTask(0, (Object) monitor, map));
                    }
                    return;
                }
                handler.post(new SyncTask(monitor, 3));
                return;
            }
            // Mode 0 leaves the switch and continues to the baseline read below.
            case 0:
        }
        ContactMonitor monitor = (ContactMonitor) this.owner;
        Map map = ((ContactSource) monitor.contactSource.getValue()).readVersions();
        monitor.lastVersions = map;
    }
}
