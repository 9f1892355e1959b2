package pipeline;

import java.util.List;

import evaluation.Evaluator;

/** A named function applied to arguments, with the evaluator that computes it. */
public class FunctionExpression extends Expression {
    public final String name;
    public final Evaluator evaluator;
    public final List<Expression> args;

    public FunctionExpression(String name, Evaluator evaluator, Expression... args) {
        this.name = name;
        this.evaluator = evaluator;
        this.args = List.of(args);
    }
}
