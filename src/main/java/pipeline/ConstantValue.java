/*
 * A constant expression whose value is held already encoded as a ProtoValue.
 */
package pipeline;

import app.util.ProtoValue;

/** A constant. */
public final class ConstantValue extends Expression {
    public final ProtoValue value;

    public ConstantValue(ProtoValue value) {
        this.value = value;
    }
}
