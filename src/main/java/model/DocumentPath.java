package model;

import java.util.List;

/** The path of a document or collection, as pipelines and encoded paths give it. */
public class DocumentPath extends ResourcePath {
    public static final DocumentPath EMPTY = new DocumentPath(List.of());

    public DocumentPath(List<String> segments) {
        super(segments);
    }

    public static DocumentPath fromString(String path) {
        return new DocumentPath(split(path));
    }
}
