/*
 * Runs one of several unrelated actions chosen by an integer kind, with two untyped arguments
 * whose real types depend on that kind and are cast inside run(). The actions cover contact
 * version diffing and callback emission for ContactMonitor, completing tasks, wiping Firestore
 * local storage, relaying snapshots, launching a contact picker, and sending NFC tag events over a
 * message channel. They also cover several FirestoreClient operations: waiting for pending writes,
 * handling a user change, configuring indexes, and adding or removing event observers. Each object
 * only stores its arguments and does its work when run() is called, usually on an executor or
 * handler.
 */
package app.contacts2;

import android.app.Activity;
import android.content.Intent;

import api.EventRelay;
import api.Snapshot;

import app.sync.SyncEngine;
import app.sync.LocalStore;
import app.sync.MutationQueue;
import app.sync.SwitchRunnable;

import app.util.AppUtils;

import app.version.TaskRunner;

import auth.UserId;

import channel.MessageChannel;

import firestoreapi.ErrorCode;
import firestoreapi.EventListener;
import firestoreapi.FirestoreError;

import firestorecore.FirestoreClient;

import com.google.firebase.firestore.FirebaseFirestore;

import contactsource.ContactSource;

import handlers.ReplyCallback;

import helpers.JsonHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lambdas.ChangeHandler;

import lists.BuiltList;

import local.IndexTask;
import local.ReplyHandler;
import local.StartTask;
import local.Storage;

import messaging.Codec;
import messaging.Sink;

import logging.Logger;

import model.DocumentKey;

import mutation.Mutation;
import mutation.MutationGroup;

import nfc.TagApi;
import nfc.TagData;
import nfc.TagPlugin;

import objects.ObjectChecks;

import w1.MediaTask;

import plugin.Registry;

import persistence.Persistence;

import remote.RemoteStore;

import tasks.TaskCompletion;

/**
 * Kind values 0 through 10 select a branch of run(), and any other value falls to the default
 * branch that registers an event observer. Callers must pass first and second of the types that
 * branch casts to, or run() throws ClassCastException.
 */
public final class ActionTask
        implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public ActionTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public final void run() {
        switch (this.kind) {
            case 0: {
                ContactMonitor monitor = (ContactMonitor) this.first;
                Map previous = (Map) this.second;
                ContactSource source = (ContactSource) monitor.contactSource.getValue();
                ChangeHandler handler = new ChangeHandler(6, monitor);
                // Both maps go from contact id to version. An id only in current is ADDED, an id
                // in both with a different or null previous version is UPDATED, and an id only in
                // previous is REMOVED. Example: previous {a=1, b=2, d=1} and current {a=1, b=3,
                // c=1} give UPDATED b, ADDED c, then REMOVED d.
                Map current = source.readVersions();
                BuiltList changes = JsonHelper.newListBuilder();
                for (Map.Entry entry : (Set<Map.Entry>) current.entrySet()) {
                    String contactId = (String) entry.getKey();
                    int version = ((Number) entry.getValue()).intValue();
                    if (!previous.containsKey(contactId)) {
                        changes.add(new ContactChange(ChangeType.ADDED, contactId));
                        continue;
                    }
                    // A key present with a null value counts as updated, since there is no version
                    // to compare.
                    Integer previousVersion = (Integer) previous.get(contactId);
                    if (previousVersion == null || previousVersion.intValue() != version) {
                        changes.add(new ContactChange(ChangeType.UPDATED, contactId));
                    }
                }
                // Removals are always listed after every addition and update.
                for (Object key : previous.keySet()) {
                    String contactId = (String) key;
                    if (current.containsKey(contactId)) continue;
                    changes.add(new ContactChange(ChangeType.REMOVED, contactId));
                }
                BuiltList built = JsonHelper.build(changes);
                // The handler runs only when something changed, so an unchanged contact list
                // produces no event.
                if (!built.isEmpty()) {
                    handler.handle(built);
                }
                // The baseline moves to this read even when nothing changed, so the next diff
                // compares against it.
                monitor.lastVersions = current;
                return;
            }
            case 1: {
                // A null callback means no listener is attached, so the message is dropped.
                Sink callback = ((ContactMonitor) this.first).callback;
                if (callback == null) return;
                callback.emit((String) this.second);
                return;
            }
            case 2: {
                TaskCompletion source = (TaskCompletion) this.first;
                Registry registry = (Registry) this.second;
                // Prepares the runner, resolves the task with a null result, then finishes the
                // registry, in that order.
                TaskRunner.prepare();
                source.setResult(null);
                registry.finish();
                return;
            }
            case 3: {
                FirebaseFirestore firestore = (FirebaseFirestore) this.first;
                TaskCompletion source = (TaskCompletion) this.second;
                try {
                    // lets the checked exception be caught below
                    if (false) {
                        throw (FirestoreError) null;
                    }
                    // Removes the stored local data for this database and persistence key; a
                    // FirestoreError from the wipe fails the task instead of escaping run().
                    Storage.wipe(firestore.context, firestore.databaseId, firestore.persistenceKey);
                    source.setResult(null);
                } catch (FirestoreError exception) {
                    source.setException(exception);
                }
                return;
            }
            case 4: {
                EventRelay relay = (EventRelay) this.first;
                Snapshot snapshot = (Snapshot) this.second;
                ((Sink) relay.target.sink).emit(snapshot);
                return;
            }
            case 5: {
                Activity activity = (Activity) this.first;
                MediaTask config = (MediaTask) this.second;
                // Requests a contact pick through a generic pick intent with the contact directory
                // type, handing activity, intent, config and the value 15 to SwitchRunnable.
                Intent intent = new Intent("android.intent.action.PICK");
                intent.setType("vnd.android.cursor.dir/contact");
                new SwitchRunnable(activity, intent, config, 15).run();
                return;
            }
            case 6: {
                TagPlugin plugin = (TagPlugin) this.first;
                TagData tag = (TagData) this.second;
                TagApi api = plugin.flutterApi;
                if (api == null) {
                    ObjectChecks.failUninitialized("flutterApi");
                    throw null;
                }
                ReplyCallback callback = new ReplyCallback(22);
                // Example: suffix "work" becomes ".work" and is appended to the base channel name,
                // while an empty suffix leaves the base name unchanged.
                String channelName = api.suffix;
                channelName = channelName.length() > 0 ? ".".concat(channelName) : "";
                channelName = "dev.flutter.pigeon.nfc_manager.FlutterApiPigeon.onTagDiscovered".concat(channelName);
                // The tag is converted to a message and encoded with the API's shared codec; the
                // reply goes to a ReplyHandler that also knows the channel name.
                new MessageChannel(api.messenger, channelName, (Codec) TagApi.codec.getValue(), null).send(JsonHelper.toMessage(tag), new ReplyHandler(callback, channelName, 3));
                return;
            }
            case 7: {
                FirestoreClient client = (FirestoreClient) this.first;
                TaskCompletion source = (TaskCompletion) this.second;
                SyncEngine syncEngine = client.syncEngine;
                HashMap hashMap = (HashMap) syncEngine.writeCallbacks;
                // A disabled network only triggers a warning; the task is still registered and
                // waits.
                if (!((RemoteStore) syncEngine.remoteStore).canUseNetwork) {
                    Logger.log(1, "w", "The network is disabled. The task returned by 'awaitPendingWrites()' will not complete until the network is enabled.");
                }
                int n = ((MutationQueue) syncEngine.localStore.mutationQueue).lastBatchId();
                // -1 means no batch is pending, so the task completes at once.
                if (n == -1) {
                    source.setResult(null);
                    return;
                }
                // Otherwise the task joins the waiters of the latest batch id, with a new list
                // created for the first waiter on that id.
                if (!hashMap.containsKey(n)) {
                    hashMap.put(n, new ArrayList());
                }
                ((List) hashMap.get(n)).add(source);
                return;
            }
            case 8: {
                FirestoreClient client = (FirestoreClient) this.first;
                UserId account = (UserId) this.second;
                // Fails fast if the sync engine has not been created yet.
                AppUtils.checkCondition("SyncEngine not yet initialized", client.syncEngine != null);
                Logger.log(1, "FirestoreClient", "Credential changed. Current user: %s", account.uid);
                SyncEngine syncEngine = client.syncEngine;
                // The comparison must come before the assignment, which overwrites the old user.
                boolean sameUser = ((UserId) syncEngine.currentUser).equals(account);
                syncEngine.currentUser = account;
                // For a different user every awaitPendingWrites waiter fails with CANCELLED and
                // the map is cleared, so no waiter outlives the user change.
                if (!sameUser) {
                    HashMap callbacks = (HashMap) syncEngine.writeCallbacks;
                    Iterator iterator = callbacks.entrySet().iterator();
                    while (iterator.hasNext()) {
                        for (TaskCompletion source : (List<TaskCompletion>) ((Map.Entry) iterator.next()).getValue()) {
                            source.setException(new FirestoreError("'waitForPendingWrites' task is cancelled due to User change.",
                                    ErrorCode.CANCELLED));
                        }
                    }
                    callbacks.clear();
                    LocalStore localStore = syncEngine.localStore;
                    Persistence runner = localStore.persistence;
                    // Batches are read before switchUser and again after it, so documents touched
                    // by pending writes of either user go into changedKeys and are re-emitted from
                    // the local view.
                    List oldBatches = ((MutationQueue) localStore.mutationQueue).allBatches();
                    localStore.switchUser(account);
                    // The index manager is started before the mutation queue, each as a named
                    // persistence task.
                    runner.runTask("Start IndexManager", new StartTask(localStore, 0));
                    runner.runTask("Start MutationQueue", new StartTask(localStore, 1));
                    List newBatches = ((MutationQueue) localStore.mutationQueue).allBatches();
                    HashSet<DocumentKey> changedKeys = new HashSet<>();
                    for (Iterator batchLists = Arrays.asList(new List[]{oldBatches, newBatches}).iterator(); batchLists.hasNext();) {
                        List batches = (List) batchLists.next();
                        Iterator batchIterator = batches.iterator();
                        while (batchIterator.hasNext()) {
                            for (Mutation change : (List<Mutation>) ((MutationGroup) batchIterator.next()).mutations) {
                                changedKeys.add(change.key);
                            }
                        }
                    }
                    // Snapshots are recomputed only for the collected keys, with null as the
                    // second argument.
                    syncEngine.emitSnapshots(localStore.documentsView.getDocuments(changedKeys), null);
                }
                RemoteStore remote = (RemoteStore) syncEngine.remoteStore;
                // Streams restart only while the network is in use: the flag is cleared, the
                // network disabled, the online state set to 1, both stream backoffs reset, then
                // the network enabled, so reconnecting does not wait out earlier backoff delays.
                if (remote.canUseNetwork) {
                    Logger.log(1, "RemoteStore", "Restarting streams for new credential.");
                    remote.canUseNetwork = false;
                    remote.disableNetworkInternal();
                    remote.onlineTracker.updateState(1);
                    remote.writeStream.resetBackoff();
                    remote.watchStream.resetBackoff();
                    remote.enableNetwork();
                }
                return;
            }
            case 9: {
                FirestoreClient client = (FirestoreClient) this.first;
                ArrayList list = (ArrayList) this.second;
                LocalStore localStore = client.localStore;
                // Index configuration runs as a named persistence task on the local store.
                localStore.persistence.runTask("Configure indexes", new IndexTask(localStore, list, 1));
                return;
            }
            case 10: {
                // Removing an observer that is not in the set has no effect.
                FirestoreClient client = (FirestoreClient) this.first;
                EventListener listener = (EventListener) this.second;
                ((HashSet) client.eventManager.observers).remove(listener);
                return;
            }
            // Reached for any kind outside 0 to 10; the observer is added to the set and then
            // called once with two null arguments, so it fires immediately.
            default: {
                FirestoreClient client = (FirestoreClient) this.first;
                EventListener observer = (EventListener) this.second;
                ((HashSet) client.eventManager.observers).add(observer);
                observer.onEvent(null, null);
                return;
            }
        }
    }
}
