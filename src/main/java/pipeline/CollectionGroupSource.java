package pipeline;

/** Source: the documents of every collection with this id. */
public final class CollectionGroupSource extends Stage {
    public final String collectionId;

    public CollectionGroupSource(String collectionId, StageOptions options) {
        super("collection_group", options);
        this.collectionId = collectionId;
    }
}
