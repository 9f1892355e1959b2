package parser;

import java.util.Map;

import com.google.firebase.firestore.FirebaseFirestore;

import pipeline.AliasedAggregate;
import pipeline.BooleanExpression;
import pipeline.Expression;
import pipeline.Selectable;

/** Turns the plug-in's expression maps into pipeline expressions. */
public class ExpressionParser {
    public final FirebaseFirestore firestore;

    public ExpressionParser(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    public Expression parseExpression(Map map) {
        throw new UnsupportedOperationException("pipeline expression maps are not parsed yet");
    }

    public BooleanExpression parseBooleanExpression(Map map) {
        throw new UnsupportedOperationException("pipeline expression maps are not parsed yet");
    }

    public Selectable parseSelectable(Map map) {
        throw new UnsupportedOperationException("pipeline expression maps are not parsed yet");
    }

    public AliasedAggregate parseAggregate(Map map) {
        throw new UnsupportedOperationException("pipeline expression maps are not parsed yet");
    }
}
