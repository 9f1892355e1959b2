package nfc;

import java.util.List;
import java.util.Map;

/** A discovered NFC tag as the Dart side receives it: its handle and the technologies' data. */
public final class TagData {
    public final String handle;
    public final Map<String, Object> data;

    public TagData(String handle, Map<String, Object> data) {
        this.handle = handle;
        this.data = data;
    }

    /** The fields in the order the channel carries them. */
    public List<Object> toList() {
        return java.util.Arrays.asList(handle, data);
    }
}
