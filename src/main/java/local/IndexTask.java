package local;

import app.sync.LocalStore;

import java.util.List;

/** Kind 1: makes the given field indexes the configured ones, dropping the others. */
public final class IndexTask implements Runnable {
    public final LocalStore store;
    public final List indexes;
    public final int kind;

    public IndexTask(LocalStore store, List indexes, int kind) {
        this.store = store;
        this.indexes = indexes;
        this.kind = kind;
    }

    @Override
    public void run() {
        store.indexes.retainAll(indexes);
        store.indexes.addAll(indexes);
    }
}
