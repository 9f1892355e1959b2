// Stand-in for the Flutter engine's system UI visibility listener of the platform plug-in.
package io.flutter.plugin.platform;

/** Reports system UI visibility changes of the window through its plug-in {@link #plugin}. */
public final class c_2 implements android.view.View.OnSystemUiVisibilityChangeListener {
    public final PlatformPlugin plugin;

    public c_2(PlatformPlugin plugin) {
        this.plugin = plugin;
    }

    /** The window's visibility flags changed: report them on the main thread. */
    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new app.sync.ReleaseRunnable(visibility, 1, this));
    }
}
