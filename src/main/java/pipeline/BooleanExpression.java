package pipeline;

import evaluation.Evaluator;

/** A function that gives a boolean. */
public class BooleanExpression extends FunctionExpression {

    public BooleanExpression(String name, Evaluator evaluator, Expression... args) {
        super(name, evaluator, args);
    }
}
