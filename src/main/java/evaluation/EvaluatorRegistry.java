/*
 * Holds one lambda per pipeline function name over the already-evaluated argument list, filled
 * once in the static block and read by forName. Comparisons use QueryEvaluator.compare. Only
 * Boolean.TRUE counts as true. Arithmetic and sum keep a long result unless a Double takes part.
 */
package evaluation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.OptionalDouble;
import java.util.function.DoubleBinaryOperator;
import java.util.function.IntPredicate;

import firestorecore.QueryEvaluator;

import static firestorecore.QueryEvaluator.compare;

/**
 * The evaluators of the pipeline functions, by name. An aggregate function gets the values its
 * argument takes over all rows.
 */
public final class EvaluatorRegistry {
    private EvaluatorRegistry() {
    }

    /** document_matches: full-text search, which the backend evaluates. */
    public static final Evaluator documentMatches = arguments -> {
        throw new UnsupportedOperationException("document_matches is evaluated by the backend");
    };

    private static final Map<String, Evaluator> FUNCTIONS = new HashMap<>();

    static {
        FUNCTIONS.put("document_matches", documentMatches);
        // Unlike the ordered comparisons, equal and not_equal have no null or same-kind check and
        // rely on compare alone.
        FUNCTIONS.put("equal", a -> compare(a.get(0), a.get(1)) == 0);
        FUNCTIONS.put("not_equal", a -> compare(a.get(0), a.get(1)) != 0);
        // For example, less_than(1, "a") is false because the kinds differ, and less_than(null, 1)
        // is false without comparing.
        FUNCTIONS.put("less_than", a -> ordered(a, c -> c < 0));
        FUNCTIONS.put("less_than_or_equal", a -> ordered(a, c -> c <= 0));
        FUNCTIONS.put("greater_than", a -> ordered(a, c -> c > 0));
        FUNCTIONS.put("greater_than_or_equal", a -> ordered(a, c -> c >= 0));
        // Null or non-Boolean arguments count as false, so "and" over an empty list is true and
        // "or" is false.
        FUNCTIONS.put("and", a -> a.stream().allMatch(Boolean.TRUE::equals));
        FUNCTIONS.put("or", a -> a.stream().anyMatch(Boolean.TRUE::equals));
        // not(null) gives true.
        FUNCTIONS.put("not", a -> !Boolean.TRUE.equals(a.get(0)));
        FUNCTIONS.put("add", a -> arithmetic(a, Double::sum));
        FUNCTIONS.put("subtract", a -> arithmetic(a, (x, y) -> x - y));
        FUNCTIONS.put("multiply", a -> arithmetic(a, (x, y) -> x * y));
        FUNCTIONS.put("divide", a -> arithmetic(a, (x, y) -> x / y));
        // count skips null values, while count_all counts every row, null included.
        FUNCTIONS.put("count", a -> a.stream().filter(Objects::nonNull).count());
        FUNCTIONS.put("count_all", a -> (long) a.size());
        // Starts from 0L, skips non-numbers and adds each value through arithmetic: [1, 2] gives
        // 3L, [1, 2.5] gives 3.5, and an empty list gives 0L.
        FUNCTIONS.put("sum", a -> a.stream().filter(Number.class::isInstance).reduce(0L, (x, y) -> arithmetic(List.of(x, y), Double::sum)));
        FUNCTIONS.put("average", a -> {
            // With no numeric values, the average is null rather than NaN.
            OptionalDouble average = a.stream().filter(Number.class::isInstance).mapToDouble(x -> ((Number) x).doubleValue()).average();
            return average.isPresent() ? average.getAsDouble() : null;
        });
        // Nulls are skipped, and an empty or all-null list gives null.
        FUNCTIONS.put("minimum", a -> a.stream().filter(Objects::nonNull).min(QueryEvaluator::compare).orElse(null));
        FUNCTIONS.put("maximum", a -> a.stream().filter(Objects::nonNull).max(QueryEvaluator::compare).orElse(null));
    }

    /** The evaluator of the named function, or null for an unknown name. */
    public static Evaluator forName(String name) {
        // Returns null for an unknown name, so callers must check before evaluating.
        return FUNCTIONS.get(name);
    }

    /** Values of one type, ordered as the test asks. */
    private static boolean ordered(List<Object> a, IntPredicate test) {
        // The first argument must be non-null and of the same kind as the second before any
        // ordering is tested.
        return a.get(0) != null && QueryEvaluator.sameKind(a.get(0), a.get(1)) && test.test(compare(a.get(0), a.get(1)));
    }

    /** Integer arithmetic (truncating) on two integers, floating on other numbers; null unless both are numbers. */
    private static Object arithmetic(List<Object> a, DoubleBinaryOperator operator) {
        if (!(a.get(0) instanceof Number x) || !(a.get(1) instanceof Number y)) {
            return null;
        }
        double result = operator.applyAsDouble(x.doubleValue(), y.doubleValue());
        // Only a Double operand gives a floating result; otherwise the double is cast to long,
        // truncating toward zero, so divide(7, 2) is 3L and divide(7, 2.0) is 3.5.
        return x instanceof Double || y instanceof Double ? (Object) result : (Object) (long) result;
    }
}
