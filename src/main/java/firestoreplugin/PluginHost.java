package firestoreplugin;

/** Gives the plug-in to the stream handlers it made. */
public final class PluginHost {
    public final FirestorePlugin plugin;

    public PluginHost(FirestorePlugin plugin) {
        this.plugin = plugin;
    }
}
