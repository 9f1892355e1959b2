/*
 * Source stage named "collection", holding the collection's path and the database it is read from,
 * along with its stage options.
 */
package pipeline;

import core.DatabaseSourceInfo;
import model.DocumentPath;

/** Source: the documents of one collection. */
public final class CollectionSource extends Stage {
    public final DocumentPath path;
    public final DatabaseSourceInfo database;

    public CollectionSource(DocumentPath path, DatabaseSourceInfo database, StageOptions options) {
        super("collection", options);
        this.path = path;
        this.database = database;
    }
}
