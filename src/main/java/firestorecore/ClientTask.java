package firestorecore;

import java.util.concurrent.Callable;

/**
 * One client operation for the async queue. Kinds: 0 enable the network, 1 disable it, 2 wait for
 * pending writes, 3 delete all indexes, 4 shut down (terminate).
 */
public final class ClientTask implements Callable<Object> {
    public final FirestoreClient client;
    public final int kind;

    public ClientTask(FirestoreClient client, int kind) {
        this.client = client;
        this.kind = kind;
    }

    /** Returns null or a task that the queue's task follows. */
    @Override
    public Object call() {
        switch (kind) {
            case 0:
                client.remoteStore.enableNetwork();
                return null;
            case 1:
                client.remoteStore.disableNetwork();
                return null;
            case 2:
                tasks.TaskCompletion writesDone = new tasks.TaskCompletion();
                new app.contacts2.ActionTask(7, client, writesDone).run();
                return writesDone.task;
            case 3:
                client.persistence.runTask("Delete All Indexes", () -> client.localStore.indexes.clear());
                return null;
            default:
                client.remoteStore.shutdown();
                client.networkMonitor.shutdown();
                if (client.persistence.db != null) {
                    client.persistence.db.close();
                }
                return null;
        }
    }
}
