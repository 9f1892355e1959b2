/*
 * Holds mutable major, minor and patch counts, each starting at zero.
 */
package app.version;

public final class VersionCounts {
    public int major;
    public int minor;
    public int patch;
}
