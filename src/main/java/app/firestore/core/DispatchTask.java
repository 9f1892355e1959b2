/*
 * Runs one of three deferred jobs on whatever thread executes it. The kind code picks the job, and
 * five untyped argument slots supply its inputs, with their meaning depending on that code. Kind 1
 * answers a contact request, kind 0 reads a document inside a running transaction, and any other
 * kind starts a setup runner once its configuration task finishes. Each branch casts the slots
 * back to concrete types, so callers must fill them in the order that branch expects; a mismatch
 * surfaces as a ClassCastException only when run executes.
 */
package app.firestore.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import app.util.AppUtils;

import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

import logging.Logger;
import store.TransactionHandler;

public final class DispatchTask implements Runnable {

    /**
     * Selects the branch in run: 0, 1, or any other value for the setup path.
     */
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final Object fourthArg;
    public final Object fifthArg;

    /**
     * The caller supplies the kind and must order the slots exactly as the chosen branch in run
     * casts them.
     */
    public DispatchTask(Object firstArg, Object secondArg, Object thirdArg, Object fourthArg, Object fifthArg, int kind) {
        this.kind = kind;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.fourthArg = fourthArg;
        this.fifthArg = fifthArg;
    }

    /**
     * Builds a kind-1 task; the parameter order differs from the slot order, with the callback
     * going into the fourth slot and the id into the third.
     */
    public DispatchTask(Set firstArg, w1.MediaTask secondArg, j5.ReplyCallback fourthArg, String thirdArg, Uri fifthArg) {
        this.kind = 1;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.fourthArg = fourthArg;
        this.thirdArg = thirdArg;
        this.fifthArg = fifthArg;
    }

    @Override
    public final void run() {
        int i = this.kind;
        firestoreapi.DocumentSnap snapshot = null;
        Object fifth = this.fifthArg;
        Object fourth = this.fourthArg;
        Object third = this.thirdArg;
        Object second = this.secondArg;
        Object first = this.firstArg;
        switch (i) {


            case 1:
                // Replies with the picked contact, reading extra properties when some were requested.
                Set set = (Set) first;
                w1.MediaTask contactPicker = (w1.MediaTask) second;
                j5.ReplyCallback reply = (j5.ReplyCallback) fourth;
                String id = (String) third;
                Uri uri = (Uri) fifth;
                // With no requested properties only the display name is queried, and no permission
                // check is made on this path.
                if (set.isEmpty()) {
                    contactPicker.getClass();
                    Object nameResult;
                    try {
                        Cursor query = contactPicker.context.getContentResolver().query(uri, new String[]{"display_name"}, null, null, null);
                        // A null cursor yields a null name rather than an error.
                        if (query == null) {
                            nameResult = null;
                        } else {
                            try {
                                nameResult = query.moveToFirst() ? query.getString(0) : null;
                            } catch (Throwable t) {
                                // Closes the cursor while keeping the original exception, then
                                // rethrows it to the outer catch.
                                helpers.KotlinHelpers.closeFinally(query, t);
                                throw t;
                            }
                            query.close();
                        }
                    } catch (Throwable t) {
                        // Any failure while querying is captured as a failure object and later
                        // turned into a null name, so the reply still reports success.
                        nameResult = new results.ResultFailure(t);
                    }
                    String name = (String) (nameResult instanceof results.ResultFailure ? null : nameResult);
                    contacts.codec.ContactRecord contactRecord = new contacts.codec.ContactRecord(id, name, null, 32764);
                    contactPicker.replySuccess(reply, contactRecord.encode());
                    return;
                }
                Context context2 = contactPicker.context;
                context2.getClass();
                // Extra properties need READ_CONTACTS; without it the request gets an error reply
                // instead of a partial contact.
                if (AppUtils.checkSelfPermission(context2, "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED) {
                    ExecutorService executorService = lookup.ContactQueries.executor;
                    ContentResolver contentResolver = contactPicker.context.getContentResolver();
                    contentResolver.getClass();
                    contacts.codec.ContactRecord contact = lookup.ContactQueries.findContact(contentResolver, id, set, null, null, false);
                    // When no contact matches, the reply still succeeds, with a record carrying
                    // only the id.
                    if (contact == null) {
                        contact = new contacts.codec.ContactRecord(id, null, null, 32766);
                    }
                    contactPicker.replySuccess(reply, contact.encode());
                    return;
                }
                contactPicker.replyError(reply, "showPicker(properties: …) requires READ_CONTACTS on Android. Grant the permission or call showPicker() without properties.");
                return;
            case 0:
                // Reads a document through the handler of a running transaction.
                firestoreplugin.FirestorePlugin handler = (firestoreplugin.FirestorePlugin) first;
                firestoreplugin.AppDescriptor spec = (firestoreplugin.AppDescriptor) second;
                String path = (String) third;
                String transactionId = (String) fourth;
                callbacks.ReplyCallback callback = (callbacks.ReplyCallback) fifth;
                try {
                    firestoreapi.DocumentRef document = firestoreplugin.FirestorePlugin.getFirestore(spec).document(path);
                    // Transactions are looked up by id in the plugin's handler map; an unknown id
                    // is reported to the callback rather than thrown.
                    TransactionHandler transaction = (TransactionHandler) handler.transactionHandlers.get(transactionId);
                    if (transaction == null) {
                        callback.error(new Exception("Transaction.getDocument(): No transaction handler exists for ID: " + transactionId));
                    } else {
                        // Registers the document with the transaction's tracker before the read is
                        // issued.
                        transaction.tracker.record(document);
                        try {
                            // Blocks this thread until the transactional read completes.
                            snapshot = (firestoreapi.DocumentSnap) tasks.TaskUtils.await(transaction.get(document));
                        } catch (ExecutionException e) {
                            // Firestore errors are rethrown so the outer catch routes them to the
                            // error reply; other causes are only logged.
                            if (e.getCause() instanceof firestoreapi.FirestoreError) {
                                throw ((firestoreapi.FirestoreError) e.getCause());
                            }
                            Logger.exception(e.getCause());
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag that catching InterruptedException
                            // cleared.
                            Thread.currentThread().interrupt();
                            Logger.exception(e);
                        }
                        callback.success(pluginutil.PluginUtils.toSnapshotData(snapshot, store.SnapshotMode.NONE));
                    }
                    return;
                } catch (Exception e) {
                    // Any exception in this branch, including a rethrown Firestore error, becomes
                    // an error reply.
                    app.version.ErrorReplies.replyError(callback, e);
                    return;
                }
            default:
                // Starts the runner once its configuration task has completed.
                setup.SetupRunner runner = (setup.SetupRunner) first;
                tasks.TaskCompletion pendingTask = (tasks.TaskCompletion) second;
                Context context3 = (Context) third;
                setup.SetupOptions options = (setup.SetupOptions) fourth;
                listeners.SetupListener listener = (listeners.SetupListener) fifth;
                try {
                    // Waits for the configuration task's result and then starts the runner with
                    // it; if waiting fails, the error is logged and the runner is not started.
                    runner.start(context3, (config.ConfigData) tasks.TaskUtils.await(pendingTask.task), options, listener);
                } catch (InterruptedException | ExecutionException e) {
                    Logger.exception(e);
                }
                return;
        }
    }
}
