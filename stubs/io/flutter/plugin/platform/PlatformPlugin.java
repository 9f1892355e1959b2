// Stand-in for the Flutter engine's platform plug-in (system chrome, on the platform channel).
package io.flutter.plugin.platform;

/** Holds the platform channel that system UI changes are reported on. */
public final class PlatformPlugin {
    public final app.sync.PlatformChannelRef platformChannel;

    public PlatformPlugin(app.sync.PlatformChannelRef channel) {
        this.platformChannel = channel;
    }
}
