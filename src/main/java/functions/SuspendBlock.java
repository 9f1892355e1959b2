package functions;

import coroutines.ContinuationHandle;

/** A suspend-style block: runs on its receiver and returns its result. */
public interface SuspendBlock {
    Object invoke(Object receiver, ContinuationHandle continuation);
}
