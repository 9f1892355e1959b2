package model;

import java.util.List;

/** The path of a field inside a document. */
public class FieldPath extends ResourcePath {

    public FieldPath(List<String> segments) {
        super(segments);
    }
}
