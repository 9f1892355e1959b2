// Stand-in for the Flutter engine's activity binding implementation: holds the attached activity
// and hands each activity or permission result to the registered listeners.
package g;

import android.app.Activity;
import android.content.Intent;

import h5.ActivityHolder;

import java.util.ArrayList;
import java.util.List;

import k5.ActivityResultListener;
import k5.RequestPermissionsResultListener;

public class ActivityRef implements ActivityHolder {
    public Object activity;
    private final List<ActivityResultListener> listeners = new ArrayList<>();
    private final List<RequestPermissionsResultListener> permissionListeners = new ArrayList<>();

    public ActivityRef(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void addActivityResultListener(ActivityResultListener listener) {
        listeners.add(listener);
    }

    @Override
    public void addRequestPermissionsResultListener(RequestPermissionsResultListener listener) {
        permissionListeners.add(listener);
    }

    /** What the engine does with an activity result: the first listener that claims it wins. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityResultListener listener : new ArrayList<>(listeners)) {
            if (listener.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }

    /** What the engine does with a permission result: the first listener that claims it wins. */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (RequestPermissionsResultListener listener : new ArrayList<>(permissionListeners)) {
            if (listener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                return true;
            }
        }
        return false;
    }
}
