package app.firestore.core;

import java.util.Map;

/** How the Dart side runs a named query: the parameters applied to it and where to read from. */
public final class QueryOptions {
    public Map<String, Object> parameters;
    public firestoreplugin.Source source;
}
