/*
 * Wraps a suspend block for a preference store's edit, and invoke dispatches on kind. Kind 1 hands
 * the receiver, cast to PreferenceValues, to the block and returns that same receiver, ignoring
 * the block's own result.
 */
package preferences;

import coroutines.ContinuationHandle;
import functions.SuspendBlock;

/** The edit lambda that a preference store runs: kind 1 hands the editable values to the block. */
public final class EditBlock implements SuspendBlock {
    private final SuspendBlock block;
    private final ContinuationHandle continuation;
    private final int kind;

    public EditBlock(SuspendBlock block, ContinuationHandle continuation, int kind) {
        this.block = block;
        this.continuation = continuation;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object receiver, ContinuationHandle continuation) {
        switch (kind) {
            case 1:
                // The continuation passed in takes precedence; the stored one is used only when it
                // is null.
                block.invoke((PreferenceValues) receiver, continuation != null ? continuation : this.continuation);
                return receiver;
            default:
                // Any kind other than 1 fails here.
                throw new IllegalStateException("Unknown edit kind " + kind);
        }
    }
}
