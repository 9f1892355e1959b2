package local;

import app.sync.LocalStore;

/** Starts a part of the local store: kind 0 the index manager, kind 1 the mutation queue. */
public final class StartTask implements Runnable {
    public final LocalStore store;
    public final int kind;

    public StartTask(LocalStore store, int kind) {
        this.store = store;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            // The in-memory index manager holds only the configured indexes; nothing to load.
            return;
        }
        // An empty queue has no write stream to resume.
        if (store.mutationQueue.batches.isEmpty()) {
            store.mutationQueue.setLastStreamToken(com.google.protobuf.ByteString.EMPTY);
        }
    }
}
