/*
 * Recursively turns nested expression maps into pipeline expression trees. Field, constant and
 * alias maps become their own node types directly. Any other name is looked up in the evaluator
 * registry and built from its parsed operands. Names in the condition set become boolean
 * expressions, and the rest become plain function expressions. The typed parse methods run the
 * same recursion and then cast the result, so a map of the wrong kind fails with a
 * ClassCastException.
 */
package parser;

import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.firebase.firestore.FirebaseFirestore;

import evaluation.Evaluator;
import evaluation.EvaluatorRegistry;
import logging.Logger;
import model.ValueUtils;
import pipeline.AliasedAggregate;
import pipeline.AliasedExpression;
import pipeline.BooleanExpression;
import pipeline.ConstantValue;
import pipeline.Expression;
import pipeline.ExpressionFactory;
import pipeline.FunctionExpression;
import pipeline.Selectable;

/**
 * Turns the plug-in's expression maps into pipeline expressions. Each map is {name, args}: "field"
 * with args {field: path}, "constant" with {value}, "alias" with {alias, expression}, or a function
 * name with {expressions: [argument maps]}.
 */
public class ExpressionParser {
    /**
     * Only these function names are built as BooleanExpression, and parseBooleanExpression depends
     * on that for its cast.
     */
    private static final Set<String> CONDITIONS = Set.of("equal", "not_equal", "less_than", "less_than_or_equal",
            "greater_than", "greater_than_or_equal", "and", "or", "not", "document_matches");

    public final FirebaseFirestore firestore;

    public ExpressionParser(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    public Expression parseExpression(Map map) {
        String name = (String) map.get("name");
        // A map without args is read as having no arguments, so a function of no operands still
        // parses.
        Map args = (Map) map.getOrDefault("args", Map.of());
        switch (name) {
            case "field":
                return ExpressionFactory.field((String) args.get("field"));
            case "constant":
                return new ConstantValue(ValueUtils.encodeValue(args.get("value")));
            case "alias":
                // The inner map is parsed recursively, so an alias may wrap any expression, even
                // another alias.
                return new AliasedExpression((String) args.get("alias"), parseExpression((Map) args.get("expression")));
            default:
                Evaluator evaluator = EvaluatorRegistry.forName(name);
                // An unknown name is only logged; parsing goes on and the node is built with a
                // null evaluator.
                if (evaluator == null) {
                    Logger.error("Unknown pipeline function: ".concat(name));
                }
                // Operands are parsed in order, so parsed[i] matches the i-th map; e.g. equal with
                // [field a, constant 1] gives a BooleanExpression with args [Field a,
                // ConstantValue 1].
                List operands = (List) args.getOrDefault("expressions", List.of());
                Expression[] parsed = new Expression[operands.size()];
                for (int i = 0; i < parsed.length; i++) {
                    parsed[i] = parseExpression((Map) operands.get(i));
                }
                return CONDITIONS.contains(name) ? new BooleanExpression(name, evaluator, parsed)
                        : new FunctionExpression(name, evaluator, parsed);
        }
    }

    /**
     * A map whose top name is not a condition, such as "add", throws ClassCastException here.
     */
    public BooleanExpression parseBooleanExpression(Map map) {
        return (BooleanExpression) parseExpression(map);
    }

    /**
     * Only field and alias maps give a Selectable; a constant or function map throws
     * ClassCastException.
     */
    public Selectable parseSelectable(Map map) {
        return (Selectable) parseExpression(map);
    }

    /** An alias map whose expression is an aggregate function. */
    public AliasedAggregate parseAggregate(Map map) {
        // The alias must wrap a function expression; e.g. alias "total" over sum(...) gives
        // AliasedAggregate("total", sum). An alias over a field passes parseSelectable but fails
        // the cast below.
        Selectable selectable = parseSelectable(map);
        return new AliasedAggregate(selectable.alias(), (FunctionExpression) selectable.expression());
    }
}
