// Stand-in for the Flutter engine's platform channel ("flutter/platform"), which wraps a method channel.
package app.sync;

/** The platform channel; {@link #channel} is its channel.MethodChannel. */
public final class PlatformChannelRef {
    public final Object channel;

    public PlatformChannelRef(channel.MethodChannel channel) {
        this.channel = channel;
    }
}
