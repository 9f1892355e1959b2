package fontrequest;

import java.util.List;

/** A query for a font from a font provider, with the provider's certificates. */
public final class FontQueryRequest {
    public final String providerAuthority;
    public final String providerPackage;
    public final String query;
    public final List<List<byte[]>> certificates;
    /** The two extra attributes of a fallback element (null for the main and fallback query). */
    public final String systemFontFamily;
    public final String variationSettings;

    public FontQueryRequest(String providerAuthority, String providerPackage, String query, List<List<byte[]>> certificates,
            String systemFontFamily, String variationSettings) {
        this.providerAuthority = providerAuthority;
        this.providerPackage = providerPackage;
        this.query = query;
        this.certificates = certificates;
        this.systemFontFamily = systemFontFamily;
        this.variationSettings = variationSettings;
    }
}
