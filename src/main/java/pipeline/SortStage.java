package pipeline;

import java.util.List;

/** Sorts by the orderings, the first one first. */
public final class SortStage extends Stage {
    public final List<Ordering> orderings;

    public SortStage(List<Ordering> orderings) {
        super("sort", StageOptions.EMPTY);
        this.orderings = orderings;
    }
}
