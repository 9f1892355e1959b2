package app.sync;

/** Where saved bundle metadata goes: kind 2 keeps it in a HashMap by bundle id, any other kind in SQL (a SqlStore). */
public final class BundleStore {
    public final int kind;
    public final Object target;

    public BundleStore(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
