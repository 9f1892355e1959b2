package model;

import java.util.List;

/** A configured index: the collection group it serves and its fields in order. */
public record FieldIndex(String collectionGroup, List<IndexSegment> segments) {
}
