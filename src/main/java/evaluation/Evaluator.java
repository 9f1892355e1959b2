package evaluation;

import java.util.List;

/** Computes a pipeline function from its evaluated arguments. */
public interface Evaluator {
    Object evaluate(List<Object> arguments);
}
