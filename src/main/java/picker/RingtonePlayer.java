/*
 * Plays and stops ringtones through a pair of handlers that share state. Kind 0 plays the ringtone
 * at the given URI, first stopping any ringtone it already holds. Kind 1 is built around a kind 0
 * player and stops and clears that player's ringtone.
 */
package picker;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import j5.ReplyCallback;

import java.util.Objects;
import java.util.concurrent.ExecutorService;

import k5.MethodCall;

import g1.PickerTask;

public final class RingtonePlayer extends PickerTask {
   public final int kind;
   public Object ringtone; // Playing ringtone; for kind 1 the player whose ringtone is stopped.

   @Override
   public final void onMethodCall(MethodCall call, ReplyCallback callback) {
      switch (kind) {
         case 0: {
            String ringtoneUri = (String) call.argument("ringtoneUri");
            Objects.requireNonNull(ringtoneUri);

            // When the URI cannot be loaded, an error is replied and any ringtone already playing
            // continues.
            Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.parse(ringtoneUri));
            if (ringtone != null) {
               Ringtone current = (Ringtone) this.ringtone;
               if (current != null) {
                  current.stop();
               }

               // Kept so the next play call, or the paired stop handler, can stop it.
               this.ringtone = ringtone;
               ringtone.play();
               this.replySuccess(callback, null);
            } else {
               this.replyError(callback, "Failed to load ringtone");
            }
            break;
         }

         default:
            RingtonePlayer ringtonePlayer = (RingtonePlayer) ringtone;
            Ringtone playing = (Ringtone) ringtonePlayer.ringtone;
            if (playing != null) {
               playing.stop();
            }

            // Cleared so a later play call does not stop it again.
            ringtonePlayer.ringtone = null;
            replySuccess(callback, null);
      }
   }

   public RingtonePlayer(Context context, ExecutorService executor) {
      super(context, executor);
      this.kind = 0;
   }

   /**
    * The given player is kept in ringtone, and the default branch casts it back to reach that
    * player's current ringtone.
    */
   public RingtonePlayer(Context context, ExecutorService executor, RingtonePlayer player) {
      super(context, executor);
      this.kind = 1;
      ringtone = player;
   }
}
