package p5;

import java.util.Map;

/** An initialised app as the Dart side receives it. */
public final class AppInitResult {
    public String name;
    public OptionsMessage options;
    public Boolean isAutomaticDataCollectionEnabled;
    public Map<String, Object> pluginConstants;
}
