package model;

import java.util.ArrayList;
import java.util.List;

/** A path of segments, equal to any path with the same segments. */
public class ResourcePath implements java.io.Serializable {
    public static final ResourcePath EMPTY = new ResourcePath(List.of());

    public final List<String> segments;

    public ResourcePath(List<String> segments) {
        this.segments = List.copyOf(segments);
    }

    /** The path of a slash-separated string; empty segments are left out. */
    public static ResourcePath fromString(String path) {
        return new ResourcePath(split(path));
    }

    static List<String> split(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments;
    }

    public String getSegment(int index) {
        return segments.get(index);
    }

    public int length() {
        return segments.size();
    }

    /** The segments joined by slashes. */
    public String canonicalString() {
        return String.join("/", segments);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourcePath && ((ResourcePath) other).segments.equals(segments);
    }

    @Override
    public int hashCode() {
        return segments.hashCode();
    }

    @Override
    public String toString() {
        return canonicalString();
    }
}
