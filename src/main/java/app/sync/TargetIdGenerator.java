package app.sync;

/** Hands out target ids; the caller advances nextId by two, so local ids stay even. */
public final class TargetIdGenerator {
    public int nextId = 2;
}
