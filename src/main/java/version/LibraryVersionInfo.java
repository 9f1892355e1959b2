/*
 * Value type for a library name and version; equality and hash use both strings, so two entries
 * differ if either one differs.
 */
package version;

/** A library's name and version, as a component provides it. */
public final class LibraryVersionInfo {
    public final String name;
    public final String version;

    public LibraryVersionInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public boolean equals(Object other) {
        // Both fields must be non-null, here and in hashCode, because they are dereferenced
        // without a check.
        return other instanceof LibraryVersionInfo && ((LibraryVersionInfo) other).name.equals(name)
                && ((LibraryVersionInfo) other).version.equals(version);
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + version.hashCode();
    }
}
