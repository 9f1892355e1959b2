/*
 * Adapts StageBuilderSupport.putOptions to a BiConsumer, so that, for example,
 * StageOptions.forEach can write each option into a builder. The receiver is cast to the builder
 * type on each call, and any other receiver throws ClassCastException; owner, signature and flags
 * are only stored.
 */
package pipeline;

import java.util.function.BiConsumer;

import com.google.protobuf.d0_2;

import app.util.ProtoValue;
import app.util.StageBuilderSupport;

/** A bound reference to StageBuilderSupport.putOptions on a stage builder. */
public final class PutOptionsReference implements BiConsumer<String, ProtoValue> {
    private final Object receiver;
    public final Class owner;
    public final String signature;
    public final int flags;

    public PutOptionsReference(Object receiver, Class owner, String signature, int flags) {
        this.receiver = receiver;
        this.owner = owner;
        this.signature = signature;
        this.flags = flags;
    }

    @Override
    public void accept(String key, ProtoValue value) {
        StageBuilderSupport.putOptions((d0_2) receiver, key, value);
    }
}
