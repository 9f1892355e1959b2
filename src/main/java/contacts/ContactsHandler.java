package contacts;

import android.content.Context;

import app.sync.SwitchRunnable;

import g1.PickerTask;

import j5.ReplyCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import k5.MethodCall;

/**
 * The contacts plug-in's method handler: runs each call on the executor (SwitchRunnable kind 3)
 * through the task registered under its method name; a call that throws is replied as a
 * "flutter_contacts_error" (kind 4).
 */
public final class ContactsHandler extends PickerTask {
    public final Map<String, PickerTask> tasks = new HashMap<>();

    public ContactsHandler(Context context, ExecutorService executor) {
        super(context, executor);
    }

    @Override
    public final void onMethodCall(MethodCall call, ReplyCallback callback) {
        executor.execute(new SwitchRunnable(this, call, callback, 3));
    }

    public final void handleCall(MethodCall call, ReplyCallback callback) {
        PickerTask task = tasks.get(call.method);
        if (task == null) {
            handler.post(callback::notImplemented);
            return;
        }
        task.onMethodCall(call, callback);
    }
}
