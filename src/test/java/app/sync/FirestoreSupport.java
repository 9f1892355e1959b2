/*
 * Test helpers that give each test its own named plug-in app, build document set requests, and
 * turn the plugin's asynchronous replies into blocking calls. call hands a fresh Reply to a host
 * call, then pumps Robolectric's main looper through until until the Reply's latch reaches zero.
 * until gives up quietly after its rounds, so a caller that gets a Reply back must still check
 * result or error itself. queued puts a read on a client's queue and waits for it.
 */
package app.sync;

import firestoreplugin.AppDescriptor;
import firestoreplugin.DocumentRequest;

import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/** A plug-in app of its own for each test, and the replies the engine would receive. */
public final class FirestoreSupport {
    public static AppDescriptor app(String name) {
        // The last option is built from the name, so "overlay" gives "p-overlay"; distinct names
        // give apps that do not share options.
        i3.AppInstance.initialize(RuntimeEnvironment.getApplication(), new i3.AppOptions(null, null, null, null, null, null, null, "p-" + name), name);
        // Only the name is set; the settings are null, so a test that needs settings builds its
        // own descriptor with the same name.
        return new AppDescriptor(name, null, null);
    }

    public static DocumentRequest request(String path, Map data) {
        var request = new DocumentRequest();
        request.path = path;
        request.data = data;
        // A fresh SetOptionsData gives the request its default set options instead of null.
        request.options = new firestoreplugin.SetOptionsData();
        return request;
    }

    public static final firestoreplugin.FirestorePlugin plugin = new firestoreplugin.FirestorePlugin();

    /** Makes a host call as the engine does and waits for its answer. */
    public static Reply call(java.util.function.Consumer<Reply> hostCall) {
        var reply = new Reply();
        hostCall.accept(reply);
        // If the 1000 rounds run out first, the Reply comes back unfinished, with result and error
        // both null.
        until(() -> reply.done.getCount() == 0);
        return reply;
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    public static void until(java.util.function.BooleanSupplier condition) {
        // The condition is checked before each round, so one that already holds costs no sleep;
        // otherwise 1000 rounds of 10 ms bound the wait near 10 s plus looper time.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    public static Reply set(AppDescriptor app, DocumentRequest request) {
        return call(reply -> plugin.documentReferenceSet(app, request, reply));
    }

    static Object queued(firestorecore.FirestoreClient client, java.util.concurrent.Callable<?> read) throws Exception {
        // The read goes through the client's queue and the task that enqueue returns is awaited,
        // so exceptions reach the caller through throws Exception.
        return tasks.TaskUtils.await(client.queue.enqueue(read));
    }

    public static final class Reply implements callbacks.ReplyCallback {
        public Object result;
        public Throwable error;
        /**
         * A count of one means the first success or error releases the wait; a later call
         * overwrites the fields but cannot count below zero.
         */
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);

        @Override
        public void success(Object result) {
            this.result = result;
            done.countDown();
        }

        @Override
        public void error(Throwable error) {
            this.error = error;
            done.countDown();
        }
    }
}
