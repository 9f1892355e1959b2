package helpers;

import java.util.Collections;
import java.util.List;

import lists.BuiltList;

import nfc.TagData;

/** Builders for the lists and messages the tasks hand on. */
public final class JsonHelper {
    private JsonHelper() {
    }

    public static BuiltList newListBuilder() {
        return new BuiltList();
    }

    /** Ends building; the list is handed on as it is. */
    public static BuiltList build(BuiltList builder) {
        return builder;
    }

    /** The message that carries the tag as the one argument of a call to Dart. */
    public static List<Object> toMessage(TagData tag) {
        return Collections.singletonList(tag.toList());
    }
}
