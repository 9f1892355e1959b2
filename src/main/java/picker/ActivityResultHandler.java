/*
 * Routes activity results back to a picker task chosen by kind. Kinds 0 and 2 cast the owner to
 * ContactPicker, and kind 1 and every other kind cast it to MediaTask. Each branch returns false
 * when the request code is not the owner's, which leaves the result to other listeners. On a
 * match, the branch takes and clears the owner's pending callback before replying, so one result
 * answers one call at most. It returns true even when no callback was pending. Cancelled or empty
 * results reply success with null. Kind 1 and the default branch pass the picked id to the owner's
 * executor instead of replying inline.
 */
package picker;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import c2.IntentHelper;

import j5.ReplyCallback;

import java.util.Set;

import k5.ActivityResultListener;

import collections.EmptySet;

import g1.PickerTask;

import app.firestore.core.DispatchTask;

import w1.MediaTask;

public final class ActivityResultHandler implements ActivityResultListener {
   /**
    * Selects the branch and decides which concrete type the owner is cast to, so it must match the
    * owner's class.
    */
   public final int kind;
   public final PickerTask owner;

   public ActivityResultHandler(PickerTask owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
      switch (this.kind) {
         case 0: {
            ContactPicker contactPicker = (ContactPicker) this.owner;
            if (requestCode != contactPicker.requestCode) {
               return false;
            } else {
               ReplyCallback callback = (ReplyCallback) contactPicker.pendingCallback;
               if (callback != null) {
                  // Cleared before replying so a repeated result for the same request code finds
                  // no callback and only returns true.
                  contactPicker.pendingCallback = null;
                  // A cancelled pick or missing data gives a null
                  // success, not an error.
                  if (resultCode == Activity.RESULT_OK && data != null) {
                     Uri uri;
                     // From API 33 the picked URI is read through the helper; older releases read
                     // the ringtone picker's PICKED_URI extra directly.
                     if (Build.VERSION.SDK_INT >= 33) {
                        uri = (Uri) IntentHelper.getPickedUri(data);
                     } else {
                        uri = (Uri) data.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI");
                     }

                     contactPicker.replySuccess(callback, uri != null ? uri.toString() : null);
                  } else {
                     contactPicker.replySuccess(callback, null);
                  }
               }

               return true;
            }
         }
         case 1: {
            MediaTask mediaTask = (MediaTask) this.owner;
            if (requestCode != mediaTask.requestCode) {
               return false;
            } else {
               ReplyCallback callback = (ReplyCallback) mediaTask.pendingCallback;
               if (callback != null) {
                  mediaTask.pendingCallback = null;
                  // The bytes staged with the request are taken and cleared together with the
                  // callback, so they go only to this result.
                  byte[] bytes = (byte[]) mediaTask.pendingData;
                  mediaTask.pendingData = null;
                  if (resultCode == Activity.RESULT_OK && (data != null ? data.getData() : null) != null) {
                     Uri uri = data.getData();
                     // parseId reads the last path segment as a number, so a URI ending in /42
                     // yields the string "42".
                     String contactId = Long.toString(ContentUris.parseId(uri));
                     // Kind 5 saves the bytes under contactId off the main thread, then replies
                     // with contactId or with the save error.
                     mediaTask.executor.execute((Runnable)(new BackgroundTask(mediaTask, callback, contactId, bytes, 5)));
                  } else {
                     mediaTask.replySuccess(callback, null);
                  }
               }

               return true;
            }
         }
         case 2: {
            ContactPicker contactPicker = (ContactPicker)this.owner;
            if (requestCode != contactPicker.requestCode) {
               return false;
            } else {
               ReplyCallback callback = (ReplyCallback) contactPicker.pendingCallback;
               if (callback != null) {
                  contactPicker.pendingCallback = null;
                  if (resultCode == Activity.RESULT_OK && (data != null ? data.getData() : null) != null) {
                     Uri uri = data.getData();
                     // Replies with the numeric id of the picked entry as a string. The URI itself
                     // is not returned.
                     contactPicker.replySuccess(callback, Long.toString(ContentUris.parseId(uri)));
                  } else {
                     contactPicker.replySuccess(callback, null);
                  }
               }

               return true;
            }
         }
         default: {
            MediaTask mediaTask = (MediaTask)this.owner;
            if (requestCode != mediaTask.requestCode) {
               return false;
            } else {
               ReplyCallback callback = (ReplyCallback) mediaTask.pendingCallback;
               if (callback != null) {
                  // The staged set is read before the field is reset to the empty set, so the next
                  // request starts with nothing pending.
                  Set pending = (Set) mediaTask.pendingData;
                  mediaTask.pendingCallback = null;
                  mediaTask.pendingData = EmptySet.INSTANCE;
                  if (resultCode == Activity.RESULT_OK && (data != null ? data.getData() : null) != null) {
                     Uri mediaUri = data.getData();
                     String contactId = Long.toString(ContentUris.parseId(mediaUri));
                     // The dispatch task receives the staged set, the owner, the callback, the
                     // picked id and the full URI.
                     mediaTask.executor.execute((Runnable) (new DispatchTask(pending, mediaTask, callback, contactId, mediaUri)));
                  } else {
                     mediaTask.replySuccess(callback, null);
                  }
               }

               return true;
            }
         }
      }
   }
}
