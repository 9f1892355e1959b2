package w1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;

import app.sync.SwitchRunnable;

import g.ActivityRef;

import g1.PickerTask;

import h5.ActivityHolder;

import j5.ReplyCallback;

import java.util.concurrent.ExecutorService;

import k5.MethodCall;
import k5.RequestPermissionsResultListener;

/**
 * Its kind is the SwitchRunnable kind it posts. 1 opens the contacts app's new-contact screen, 2 its
 * insert-or-edit screen and 17 this app's settings, each replied null once started. 18 asks for
 * READ_CONTACTS and WRITE_CONTACTS under requestCode and replies whether both were granted.
 */
public final class LaunchTask extends PickerTask implements RequestPermissionsResultListener {
   public ActivityHolder activityHolder;
   public int requestCode; // Request code of the permission request.
   public ReplyCallback pendingCallback;
   public final int kind;

   public LaunchTask(Context context, ExecutorService executor, int kind) {
      super(context, executor);
      this.kind = kind;
   }

   @Override
   public final void onMethodCall(MethodCall call, ReplyCallback callback) {
      Activity activity = activityHolder != null ? (Activity) ((ActivityRef) activityHolder).activity : null;
      if (activity == null) {
         replyError(callback, "No activity available");
         return;
      }
      if (kind == 18) {
         pendingCallback = callback;
         handler.post(new SwitchRunnable(activity, new String[]{"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"}, this, 18));
         return;
      }
      Intent intent = kind == 17
         ? new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null))
         : kind == 1 ? new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI)
         : new Intent(Intent.ACTION_INSERT_OR_EDIT).setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
      // Started from the application's context, so in a task of its own.
      handler.post(new SwitchRunnable(this, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), callback, kind));
   }

   @Override
   public final boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      if (requestCode != this.requestCode) {
         return false;
      }
      ReplyCallback callback = pendingCallback;
      if (callback != null) {
         pendingCallback = null;
         // An empty result (the request was interrupted) counts as denied.
         boolean granted = grantResults.length > 0;
         for (int result : grantResults) {
            granted &= result == 0;
         }
         replySuccess(callback, granted);
      }
      return true;
   }
}
