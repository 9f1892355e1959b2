/*
 * Stage named "offset" that skips this many leading documents; it always has empty options.
 */
package pipeline;

/** Skips the first documents. */
public final class OffsetStage extends Stage {
    public final int offset;

    public OffsetStage(int offset) {
        super("offset", StageOptions.EMPTY);
        this.offset = offset;
    }
}
