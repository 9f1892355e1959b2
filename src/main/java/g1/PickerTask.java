package g1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.sync.DispatchRunnable;

import j5.ReplyCallback;

import java.util.concurrent.ExecutorService;

import k5.MethodCall;

/**
 * Base of the plug-in's tasks: answers a method call from Dart. Replies always go through the main
 * thread's handler, so they may be sent from any thread.
 */
public abstract class PickerTask {
   public final Context context;
   public final ExecutorService executor;
   public final Handler handler = new Handler(Looper.getMainLooper());

   public PickerTask(Context context, ExecutorService executor) {
      this.context = context;
      this.executor = executor;
   }

   public abstract void onMethodCall(MethodCall call, ReplyCallback callback);

   public final void replySuccess(ReplyCallback callback, Object value) {
      handler.post(new DispatchRunnable(2, callback, value));
   }

   /** Replies the message with the error code "flutter_contacts_error". */
   public final void replyError(ReplyCallback callback, String message) {
      handler.post(new DispatchRunnable(3, callback, message));
   }
}
