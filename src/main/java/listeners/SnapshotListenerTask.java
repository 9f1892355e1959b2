package listeners;

/** The stream handler of one snapshot listener, registered in the plug-in under {@link #listenerId}. */
public final class SnapshotListenerTask {
    public final firestoreplugin.PluginHost host;
    public final String listenerId;

    public SnapshotListenerTask(firestoreplugin.PluginHost host, String listenerId) {
        this.host = host;
        this.listenerId = listenerId;
    }
}
