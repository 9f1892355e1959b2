// Stand-in for the Flutter engine's system UI visibility listener of the platform plug-in.
package io.flutter.plugin.platform;

/** Reports system UI visibility changes of the window through its plug-in {@link #b}. */
public final class c_2 {
    public final PlatformPlugin b;

    public c_2(PlatformPlugin plugin) {
        this.b = plugin;
    }
}
