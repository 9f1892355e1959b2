/*
 * Holds the settings of a "search" stage. The with methods return a new stage that copies every
 * other setting and replaces only the sort or the added fields, so a built stage is never changed
 * in place.
 */
package pipeline;

import java.util.ArrayList;
import java.util.List;

/** A search: a query, sort, fields to add, and paging. Null leaves a setting out. */
public final class SearchStage extends Stage {
    public final Expression query;
    public final String languageCode;
    public final Long retrievalDepth;
    public final List<Ordering> sort;
    public final Long offset;
    public final Long limit;
    public final List<Selectable> addFields;

    public SearchStage(Expression query, String languageCode, Long retrievalDepth, List<Ordering> sort, Long offset, Long limit,
            List<Selectable> addFields, StageOptions options) {
        super("search", options);
        this.query = query;
        this.languageCode = languageCode;
        this.retrievalDepth = retrievalDepth;
        this.sort = sort;
        this.offset = offset;
        this.limit = limit;
        this.addFields = addFields;
    }

    public SearchStage withSort(Ordering ordering, Ordering... more) {
        // Replaces any earlier sort rather than appending to it.
        return new SearchStage(query, languageCode, retrievalDepth, listOf(ordering, more), offset, limit, addFields, options);
    }

    public SearchStage withAddFields(Selectable field, Selectable... more) {
        // Likewise replaces any earlier added fields.
        return new SearchStage(query, languageCode, retrievalDepth, sort, offset, limit, listOf(field, more), options);
    }

    /**
     * Builds a mutable list with first ahead of rest; e.g. (a, [b, c]) gives [a, b, c]. List.of
     * throws NullPointerException if rest holds a null.
     */
    private static <T> List<T> listOf(T first, T[] rest) {
        List<T> list = new ArrayList<>();
        list.add(first);
        list.addAll(List.of(rest));
        return list;
    }
}
