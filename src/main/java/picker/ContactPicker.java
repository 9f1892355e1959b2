/*
 * Serves method calls for two picker actions chosen by kind. Kind 0 takes a ringtone type and
 * posts a BackgroundTask that launches the system ringtone picker. Other kinds turn a contactId
 * string into a contacts content URI and post a SwitchRunnable with the activity and that URI.
 * Both store the callback as pendingCallback before posting, so the result handler can answer it
 * later. Without an attached activity they reply "No activity available" at once.
 */
package picker;

import app.sync.SwitchRunnable;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;

import g.ActivityRef;

import h5.ActivityHolder;

import j5.ReplyCallback;

import java.util.Objects;
import java.util.concurrent.ExecutorService;

import k5.MethodCall;

import z6.NumberParsing;

import g1.PickerTask;

public final class ContactPicker extends PickerTask {
   public ActivityHolder activityHolder;
   public ReplyCallback pendingCallback;
   public int requestCode; // Request code of the activity started for a result.
   /**
    * Fixed by the constructor and selects which method call this instance serves.
    */
   public final int kind;

   @Override
   public final void onMethodCall(MethodCall call, ReplyCallback callback) {
      switch(kind) {
         case 0: {
            ActivityHolder holder = activityHolder;
            if (holder != null) {
               Activity targetActivity = (Activity) ((ActivityRef) holder).activity;
               if (targetActivity != null) {
                  String type = (String) call.argument("type");
                  // A missing type argument throws here rather than producing an error reply.
                  Objects.requireNonNull(type);

                  // Stored before the launch is posted, so the callback is already in place when
                  // the activity result arrives.
                  pendingCallback = callback;
                  Runnable task = (Runnable) (new BackgroundTask(targetActivity, this, type, call, 0));
                  handler.post(task);
                  return;
               }
            }

            replyError(callback, "No activity available");
            break;
         }


         default: {
            String contactIdStr = (String) call.argument("contactId");
            Objects.requireNonNull(contactIdStr);

            // Non-numeric input gives null and leads to "Invalid contactId". For example, "42"
            // yields the contacts content URI with 42 appended.
            Number contactId = NumberParsing.parseLongOrNull(contactIdStr);
            Uri uri = null;
            if (contactId != null) {
               long id = contactId.longValue();
               uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
            }

            if (uri == null) {
               this.replyError(callback, "Invalid contactId");
            } else {
               if (this.activityHolder != null) {
                  Activity targetActivity = (Activity) ((ActivityRef) this.activityHolder).activity;
                  if (targetActivity != null) {
                     this.pendingCallback = callback;
                     // The runnable is posted to the handler rather than run inline.
                     SwitchRunnable _switch = new SwitchRunnable(targetActivity, uri, this, 16);
                     handler.post((Runnable) _switch);
                     return;
                  }
               }

               replyError(callback, "No activity available");
            }
         }
      }
   }

   public ContactPicker(Context context, ExecutorService executor, int kind) {
      super(context, executor);
      this.kind = kind;
   }
}
