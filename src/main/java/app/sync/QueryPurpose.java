package app.sync;

/**
 * Declaration order fixes the ordinals, so reordering the constants changes every stored or
 * compared ordinal.
 */
public enum QueryPurpose {
    LISTEN,
    EXISTENCE_FILTER_MISMATCH,
    EXISTENCE_FILTER_MISMATCH_BLOOM,
    LIMBO_RESOLUTION;

    QueryPurpose() {
    }
}
