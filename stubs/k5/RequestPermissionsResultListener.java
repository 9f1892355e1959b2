// Stand-in for the Flutter engine's permission-result listener interface.
package k5;

/** Receives permission request results; returns true when it claims the result. */
public interface RequestPermissionsResultListener {
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
