package c2;

import android.content.Intent;
import android.net.Uri;

/** Reads typed extras with the API 33 overloads. */
public final class IntentHelper {
    private IntentHelper() {
    }

    /** The ringtone picker's picked URI, or null. */
    public static Uri getPickedUri(Intent intent) {
        return intent.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI", Uri.class);
    }
}
