/*
 * Wraps a path known to have an even number of segments and orders keys by that path. The
 * constructor is private, so fromPath and fromPathString are the only ways in and the length check
 * cannot be skipped.
 */
package model;

/** The key of a document: its full path, which has an even number of segments. */
public final class DocumentKey implements Comparable<DocumentKey>, java.io.Serializable {
    public final ResourcePath path;

    private DocumentKey(ResourcePath path) {
        this.path = path;
    }

    public static DocumentKey fromPath(ResourcePath path) {
        // An odd count such as "a/b/c" names a collection rather than a document, so it is
        // rejected here.
        if (path.length() % 2 != 0) {
            throw new IllegalArgumentException("Invalid document reference. Document references must have an even number of segments, but "
                    + path.canonicalString() + " has " + path.length());
        }
        return new DocumentKey(path);
    }

    public static DocumentKey fromPathString(String path) {
        return fromPath(ResourcePath.fromString(path));
    }

    /** The path of the collection that holds the document. */
    public String collectionPath() {
        // Drops the last segment, so "a/b/c/d" gives "a/b/c".
        return String.join("/", path.segments.subList(0, path.length() - 1));
    }

    @Override
    public int compareTo(DocumentKey other) {
        int n = Math.min(path.length(), other.path.length());
        for (int i = 0; i < n; i++) {
            int c = path.getSegment(i).compareTo(other.path.getSegment(i));
            if (c != 0) {
                return c;
            }
        }
        // All shared segments were equal, so the shorter path sorts first: "a/b" comes before
        // "a/b/c/d".
        return Integer.compare(path.length(), other.path.length());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DocumentKey && ((DocumentKey) other).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path.canonicalString();
    }
}
