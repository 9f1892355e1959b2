/*
 * Static helpers for leaf expressions: a field by its path, or a string constant encoded through
 * ValueUtils.
 */
package pipeline;

import model.ValueUtils;

/** Builds the plain expressions. */
public final class ExpressionFactory {
    private ExpressionFactory() {
    }

    public static Field field(String path) {
        return new Field(path);
    }

    public static Expression constant(String value) {
        return new ConstantValue(ValueUtils.encodeString(value));
    }
}
