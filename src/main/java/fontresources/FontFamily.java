package fontresources;

/** A font family made of font files. */
public final class FontFamily implements FontFamilyEntry {
    public final FontEntry[] entries;

    public FontFamily(FontEntry[] entries) {
        this.entries = entries;
    }
}
