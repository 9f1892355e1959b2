package app.sync;

import firestoreplugin.AppDescriptor;
import firestoreplugin.DocumentRequest;

import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/** A plug-in app of its own for each test, and the replies the engine would receive. */
final class FirestoreSupport {
    static AppDescriptor app(String name) {
        i3.AppInstance.initialize(RuntimeEnvironment.getApplication(), new i3.AppOptions(null, null, null, null, null, null, null, "p-" + name), name);
        return new AppDescriptor(name, null, null);
    }

    static DocumentRequest request(String path, Map data) {
        var request = new DocumentRequest();
        request.path = path;
        request.data = data;
        request.options = new firestoreplugin.SetOptionsData();
        return request;
    }

    static Reply run(int kind, Object first, Object second) {
        var reply = new Reply();
        new SwitchRunnable(first, second, reply, kind).run();
        return reply;
    }

    static Object queued(firestorecore.FirestoreClient client, java.util.concurrent.Callable<?> read) throws Exception {
        return tasks.TaskUtils.await(client.queue.enqueue(read));
    }

    static final class Reply implements callbacks.ReplyCallback {
        Object result;
        Throwable error;

        @Override
        public void success(Object result) {
            this.result = result;
        }

        @Override
        public void error(Throwable error) {
            this.error = error;
        }
    }
}
