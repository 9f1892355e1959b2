/*
 * A one-shot future with one value slot that moves from null to its final value by
 * compare-and-set. Readers wait on the object's monitor until the slot is non-null, and complete
 * wakes them after a value is stored. Cancellation is not supported: cancel and isCancelled return
 * false.
 */
package futures;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A future completed once from outside. {@link #value} is null until then; a null result is stored
 * as {@link #nullValue} and a failure as a results.ResultFailure.
 */
public abstract class SettableFutureBase implements Future<Object> {
    public static final Object nullValue = new Object();
    public static final Atomics atomics = new Atomics();

    /**
     * Volatile, so isDone sees a value stored by another thread without taking the lock.
     */
    volatile Object value;

    /** Compare-and-set on the value slot. */
    public static final class Atomics {
        /**
         * The updater works by field name, so the name "value" must match the volatile field
         * above.
         */
        private static final AtomicReferenceFieldUpdater<SettableFutureBase, Object> VALUE =
                AtomicReferenceFieldUpdater.newUpdater(SettableFutureBase.class, Object.class, "value");

        public boolean compareAndSetValue(SettableFutureBase future, Object expect, Object update) {
            return VALUE.compareAndSet(future, expect, update);
        }
    }

    /** Wakes the waiters of a future whose value was just set. */
    public static void complete(SettableFutureBase future) {
        // notifyAll needs the monitor that get waits on. The value is stored before the lock is
        // taken, so a waiter either sees it or is woken.
        synchronized (future) {
            future.notifyAll();
        }
    }

    /** Fails the future unless it is already complete. */
    public boolean setException(Throwable t) {
        // The swap only succeeds from null, so the first completion wins. A later call returns
        // false and leaves the stored value alone.
        if (atomics.compareAndSetValue(this, null, new results.ResultFailure(t))) {
            complete(this);
            return true;
        }
        return false;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return value != null;
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        synchronized (this) {
            // The loop rechecks after each wakeup, which covers spurious wakeups.
            while (value == null) {
                wait();
            }
        }
        return unwrap(value);
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // The deadline is fixed once, so repeated waits never stretch the timeout. A 100 ms
        // timeout woken after 40 ms waits only 60 ms more.
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        synchronized (this) {
            while (value == null) {
                long left = deadline - System.nanoTime();
                if (left <= 0) {
                    throw new TimeoutException();
                }
                TimeUnit.NANOSECONDS.timedWait(this, left);
            }
        }
        return unwrap(value);
    }

    private static Object unwrap(Object v) throws ExecutionException {
        if (v instanceof results.ResultFailure) {
            throw new ExecutionException(((results.ResultFailure) v).exception);
        }
        // The sentinel is turned back into null.
        return v == nullValue ? null : v;
    }
}
