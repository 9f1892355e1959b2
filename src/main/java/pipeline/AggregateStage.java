package pipeline;

import java.util.Map;

/** Computes the accumulators, per group of the group expressions. */
public final class AggregateStage extends Stage {
    /** Aggregate function by alias. */
    public final Map accumulators;
    /** Group expression by alias. */
    public final Map groups;

    public AggregateStage(Map accumulators, Map groups, StageOptions options) {
        super("aggregate", options);
        this.accumulators = accumulators;
        this.groups = groups;
    }

    public AggregateStage withGroups(Selectable group, Object... moreGroups) {
        return new AggregateStage(accumulators, FieldsStage.byAlias(group, moreGroups), options);
    }
}
