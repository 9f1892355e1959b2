// Stand-in for the Flutter engine's activity binding handed to plug-ins on activity attach.
package h5;

import k5.ActivityResultListener;
import k5.RequestPermissionsResultListener;

/** The attached activity's binding, where plug-ins register for activity and permission results. */
public interface ActivityHolder {
    void addActivityResultListener(ActivityResultListener listener);

    void addRequestPermissionsResultListener(RequestPermissionsResultListener listener);
}
