package styleable;

/**
 * The attribute arrays that font XML parsing reads, sorted by id. The app attributes are declared in
 * res/values/attrs.xml, and res/values/public.xml fixes the ids used here.
 */
public final class FontStyleables {
    private FontStyleables() {
    }

    /** font-family: 0 authority, 1 certificates, 2 fallback query, 3 fetch strategy, 4 fetch timeout, 5 package, 6 query, 7 system font family. */
    public static final int[] FONT_FAMILY = {
        0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007
    };

    /** fallback: 0 query, 1 system font family, 2 variation settings. */
    public static final int[] FALLBACK = {0x7f010006, 0x7f010007, 0x7f01000a};

    /**
     * font: 0-4 android:font, fontWeight, fontStyle, ttcIndex, fontVariationSettings; 5-9 app font, fontStyle,
     * fontVariationSettings, fontWeight, ttcIndex.
     */
    public static final int[] FONT = {
        android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, android.R.attr.ttcIndex,
        android.R.attr.fontVariationSettings, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c
    };
}
