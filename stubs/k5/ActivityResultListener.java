// Stand-in for the Flutter engine's activity-result listener interface.
package k5;

import android.content.Intent;

/** Receives activity results; returns true when it claims the result. */
public interface ActivityResultListener {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
