package evaluation;

/** The evaluators of the pipeline functions. */
public final class EvaluatorRegistry {
    private EvaluatorRegistry() {
    }

    /** document_matches: full-text search, which the backend evaluates. */
    public static final Evaluator documentMatches = arguments -> {
        throw new UnsupportedOperationException("document_matches is evaluated by the backend");
    };
}
