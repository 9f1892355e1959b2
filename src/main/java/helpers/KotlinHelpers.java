package helpers;

import java.io.Closeable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pipeline.AggregateStage;
import pipeline.AliasedAggregate;
import pipeline.StageOptions;

/** Kotlin-like standard helpers. */
public final class KotlinHelpers {
    private KotlinHelpers() {
    }

    /** Closes the resource; when a throwable is already on its way, a close failure is added to it. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        if (closeable == null) {
            return;
        }
        if (cause == null) {
            try {
                closeable.close();
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeError) {
            cause.addSuppressed(closeError);
        }
    }

    public static List singletonListOf(Object element) {
        return Collections.singletonList(element);
    }

    /** An aggregate stage of these accumulators and no groups. */
    public static AggregateStage aggregateOf(AliasedAggregate first, AliasedAggregate... more) {
        Map<String, Object> accumulators = new LinkedHashMap<>();
        accumulators.put(first.alias, first.aggregate);
        for (AliasedAggregate aggregate : more) {
            accumulators.put(aggregate.alias, aggregate.aggregate);
        }
        return new AggregateStage(Collections.unmodifiableMap(accumulators), Collections.emptyMap(), StageOptions.EMPTY);
    }
}
