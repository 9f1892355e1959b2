package json;

import java.util.Map;

import functions.Converter;

/** Helpers for reading nested maps. */
public final class JsonHelper {
    private JsonHelper() {
    }

    /** The value under key converted by converter when it is a Map, else null. */
    public static Object convertField(Map<?, ?> map, String key, Converter converter) {
        Object value = map.get(key);
        return value instanceof Map ? converter.apply(value) : null;
    }
}
