package lists;

import java.util.ArrayList;

/** A list filled by a builder, then handed on once built. */
public final class BuiltList extends ArrayList<Object> {
}
