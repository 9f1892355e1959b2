package plugin;

import java.util.HashMap;

/** The registry of the plug-in's instances; finish() marks its set-up done. */
public final class Registry {
    public static final HashMap INSTANCES = new HashMap();

    public volatile boolean finished;

    public void finish() {
        finished = true;
    }
}
