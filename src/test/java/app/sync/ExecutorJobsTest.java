/*
 * Exercises small executor, task and provider helpers. Each test uses an executor that either runs
 * a task inline (Runnable::run) or collects it into a list to run later, which controls exactly
 * when work happens. The checks cover result and failure propagation into tasks and futures,
 * permits returned after throws, BoundedQueue taking turns, thread priority and StrictMode policy,
 * font callbacks on the main looper, and one-shot or lazy providers.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.os.Process;
import android.os.StrictMode;

import concurrency.BoundedExecutor;
import concurrency.SemaphorePermit;
import concurrency.TimedExecutor;

import fonts.FontCallback;

import inject.DeferredProvider;
import inject.LazySet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import providers.ValueProvider;

import tasks.PendingTask;
import tasks.TaskCompletion;
import tasks.TaskUtils;

import threads.BoundedQueue;
import threads.TaskFuture;
import threads.ThreadConfig;

@RunWith(RobolectricTestRunner.class)
public class ExecutorJobsTest {
    /**
     * Shared task that always throws, used to show that permits and queues recover from a failure.
     */
    private static final Runnable THROWS = () -> {
        throw new IllegalStateException("task failed");
    };

    @Test
    public void callableRunsIntoTheTask() throws Exception {
        assertEquals(42, TaskUtils.await(TaskUtils.call(Runnable::run, () -> 42)));
        IOException failure = new IOException("io");
        List<Runnable> later = new ArrayList<>();
        // Collecting into later delays the call, so the failure is recorded only when later.get(0)
        // runs.
        PendingTask failed = TaskUtils.call(later::add, () -> {
            throw failure;
        });
        // Running the collected task surfaces the checked IOException as a RuntimeException, while
        // the task still records the original exception.
        assertThrows(RuntimeException.class, later.get(0)::run);
        assertSame(failure, failed.getException());
    }

    @Test
    public void permitsAreGivenBackEvenWhenTheTaskThrows() {
        SemaphorePermit permit = new SemaphorePermit(1);
        assertThrows(IllegalStateException.class, permit.guard(THROWS)::run);
        assertEquals(1, permit.semaphore.availablePermits());

        BoundedExecutor bounded = new BoundedExecutor(Runnable::run, 1);
        // During the inline run the single permit is held (0 available), and it is given back once
        // execute returns.
        bounded.execute(() -> assertEquals(0, bounded.permits.availablePermits()));
        assertEquals(1, bounded.permits.availablePermits());
    }

    @Test
    public void boundedQueueRunsInTurnsAndGoesOnAfterAThrow() {
        List<Runnable> started = new ArrayList<>();
        // started collects what the queue hands to its delegate; with one permit, only one task is
        // handed over at a time.
        BoundedQueue queue = new BoundedQueue(started::add, 1);
        List<String> ran = new ArrayList<>();
        queue.execute(THROWS);
        queue.execute(() -> ran.add("second"));
        // Only the first task went out; the second waits in the queue for the permit.
        assertEquals(1, started.size());
        assertThrows(IllegalStateException.class, started.get(0)::run);
        // Finishing the first task, even by throwing, frees the permit and hands over the second.
        assertEquals(2, started.size());
        started.get(1).run();
        assertEquals(Collections.singletonList("second"), ran);
        assertEquals(1, queue.semaphore.availablePermits());
    }

    @Test
    public void timedExecutorRecordsTheStartFirst() {
        long before = System.currentTimeMillis();
        TimedExecutor timed = new TimedExecutor(Runnable::run);
        // lastRunTime must already be set when the body runs, or this check would see an older
        // value.
        timed.execute(() -> assertTrue(timed.lastRunTime >= before));
    }

    @Test
    public void loadedFontReachesTheCallback() {
        Typeface[] loaded = new Typeface[1];
        new FontCallback() {
            @Override
            public void onFontLoaded(Typeface typeface) {
                loaded[0] = typeface;
            }
        }.callbackSuccessAsync(Typeface.MONOSPACE, null);
        // The callback is posted to the main looper, so it runs only once the looper is idled.
        ShadowLooper.idleMainLooper();
        assertSame(Typeface.MONOSPACE, loaded[0]);
    }

    @Test
    public void deferredProviderAcceptsOneProvider() {
        List<ValueProvider> handled = new ArrayList<>();
        DeferredProvider deferred = new DeferredProvider(handled::add);
        ValueProvider provider = () -> "value";
        deferred.provide(provider);
        assertEquals("value", deferred.get());
        assertEquals(Collections.singletonList(provider), handled);
        // A second provide is rejected and never reaches the handler.
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> deferred.provide(() -> "other"));
        assertEquals("provide() can be called only once.", e.getMessage());
        assertEquals(1, handled.size());
    }

    @Test
    public void lazySetQueuesThenResolvesProviders() {
        LazySet set = new LazySet();
        set.add(() -> "a");
        assertEquals(Collections.singleton("a"), set.get());
        set.add(() -> "b");
        assertEquals(Set.of("a", "b"), set.get());
    }

    @Test
    public void threadRunsAtItsPriorityAndPolicy() throws Exception {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().build();
        Object[] seen = new Object[2];
        // The new thread applies the configured priority and policy before the body, which reads
        // them back.
        Thread thread = new ThreadConfig(Process.THREAD_PRIORITY_BACKGROUND, policy).newThread(() -> {
            seen[0] = Process.getThreadPriority(Process.myTid());
            seen[1] = StrictMode.getThreadPolicy().toString();
        });
        thread.start();
        thread.join();
        assertEquals(Process.THREAD_PRIORITY_BACKGROUND, seen[0]);
        assertEquals(policy.toString(), seen[1]);
    }

    @Test
    public void taskFutureGetsTheFirstOutcome() throws Exception {
        // A null result completes the future with null rather than leaving it pending.
        TaskFuture none = TaskFuture.submit(Runnable::run, () -> null);
        assertNull(none.get());
        IOException failure = new IOException("io");
        assertSame(failure, assertThrows(ExecutionException.class, TaskFuture.submit(Runnable::run, () -> {
            throw failure;
        })::get).getCause());
        List<Runnable> later = new ArrayList<>();
        // The callable is held back, so the exception set first wins and the late result is
        // ignored when it runs.
        TaskFuture raced = TaskFuture.submit(later::add, () -> "late");
        raced.setException(failure);
        later.get(0).run();
        assertSame(failure, assertThrows(ExecutionException.class, raced::get).getCause());
    }

    @Test
    public void callTaskFollowsTheReturnedTask() {
        TaskCompletion inner = new TaskCompletion();
        // callTask completes with the inner task's result once that task finishes, even though the
        // inner task was still pending when returned.
        PendingTask followed = TaskUtils.callTask(Runnable::run, () -> inner.task);
        inner.setResult("done");
        assertEquals("done", followed.getResult());
        IOException failure = new IOException("io");
        assertSame(failure, TaskUtils.callTask(Runnable::run, () -> {
            throw failure;
        }).getException());
        // A thrown Error is not passed through as is but wrapped in an exception with a fixed
        // message.
        Exception wrapped = TaskUtils.callTask(Runnable::run, () -> {
            throw new AssertionError("boom");
        }).getException();
        assertEquals("Unhandled throwable in callTask.", wrapped.getMessage());
    }
}
