package w1;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import app.contacts2.ActionTask;

import collections.EmptySet;
import collections.SetUtils;

import g.ActivityRef;

import g1.PickerTask;

import h5.ActivityHolder;

import j5.ReplyCallback;

import java.util.List;
import java.util.concurrent.ExecutorService;

import k5.MethodCall;

/**
 * Lets the user pick a contact (ActionTask kind 5). Kind 1 keeps the "data" bytes to save as the
 * picked contact's photo; any other kind keeps the "properties" to read of it. The result comes
 * back through ActivityResultHandler of the same kind, matched on requestCode.
 */
public final class MediaTask extends PickerTask {
   public ActivityHolder activityHolder;
   public int requestCode; // Request code of the activity started for a result.
   public ReplyCallback pendingCallback;
   public Object pendingData; // byte[] for kind 1, a Set of property names otherwise.
   public final int kind;

   public MediaTask(Context context, ExecutorService executor, int kind) {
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
      if (kind == 1) {
         pendingData = (byte[]) call.argument("data");
      } else {
         List<String> properties = call.argument("properties");
         pendingData = properties == null ? EmptySet.INSTANCE : SetUtils.toSet(properties);
      }
      pendingCallback = callback;
      handler.post(new ActionTask(5, activity, this));
   }

   /** Stores bytes as the photo of the contact's first raw contact, replacing any photo it has. */
   public final void saveData(String contactId, byte[] bytes) {
      ContentResolver resolver = context.getContentResolver();
      String rawContactId = null;
      try (Cursor cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{"_id"}, "contact_id=?", new String[]{contactId}, "_id")) {
         if (cursor != null && cursor.moveToFirst()) {
            rawContactId = cursor.getString(0);
         }
      }
      if (rawContactId == null) {
         throw new IllegalStateException("No raw contact for contact " + contactId);
      }
      ContentValues values = new ContentValues();
      values.put("data15", bytes);
      String photo = ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE;
      if (resolver.update(ContactsContract.Data.CONTENT_URI, values, "raw_contact_id=? AND mimetype=?", new String[]{rawContactId, photo}) == 0) {
         values.put("raw_contact_id", rawContactId);
         values.put("mimetype", photo);
         resolver.insert(ContactsContract.Data.CONTENT_URI, values);
      }
   }
}
