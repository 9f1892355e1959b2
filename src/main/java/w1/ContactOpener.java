/*
 * Handles a method call in three steps: it parses the "contactId" argument, finds the current
 * activity through the activity holder, then posts a BackgroundTask on the handler to open that
 * contact's URI. A bad id or a missing activity gets an error reply instead, and nothing is
 * posted.
 */
package w1;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.provider.ContactsContract;

import g.ActivityRef;

import g1.PickerTask;

import h5.ActivityHolder;

import j5.ReplyCallback;

import java.util.concurrent.ExecutorService;

import k5.MethodCall;

import picker.BackgroundTask;

import z6.NumberParsing;

/** Opens the contact given by "contactId" in the contacts app (BackgroundTask kind 6). */
public final class ContactOpener extends PickerTask {
   public ActivityHolder activityHolder;

   public ContactOpener(Context context, ExecutorService executor) {
      super(context, executor);
   }

   @Override
   public final void onMethodCall(MethodCall call, ReplyCallback callback) {
      // Long.parseLong throws NumberFormatException on a null, non-numeric or overflowing value,
      // so each of these becomes null; "12a" fails, while "42" builds a contact URI ending in /42.
      Long contactId = NumberParsing.parseLongOrNull((String) call.argument("contactId"));
      if (contactId == null) {
         replyError(callback, "Invalid contactId");
         return;
      }
      Activity activity = activityHolder != null ? (Activity) ((ActivityRef) activityHolder).activity : null;
      if (activity == null) {
         replyError(callback, "No activity available");
         return;
      }
      handler.post(new BackgroundTask(activity, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId), this, callback, 6));
   }
}
