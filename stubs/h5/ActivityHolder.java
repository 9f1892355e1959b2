// Stand-in for the Flutter engine's activity binding handed to plug-ins on activity attach.
package h5;

import k5.ActivityResultListener;

/** The attached activity's binding, where plug-ins register for activity results. */
public interface ActivityHolder {
    void addActivityResultListener(ActivityResultListener listener);
}
