package notifications;

import android.app.NotificationManager;
import android.content.Context;

/** Access to the notification manager of a context. */
public class NotificationHelper {
    public final NotificationManager manager;

    public NotificationHelper(Context context) {
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
