/*
 * Reports an integer status for a context, with a variant taking an extra flag.
 */
package app.version;

import android.content.Context;

public interface VersionChecker {
    public int getStatus(Context context);
    public int getStatusWithUpdate(Context context, boolean result);
}
