package fontresources;

import java.util.List;

import fontrequest.FontQueryRequest;

/** A font family served by a font provider: its queries in order, fetch settings and system family name. */
public final class FontProviderRequest implements FontFamilyEntry {
    public final List<FontQueryRequest> requests;
    public final int fetchStrategy;
    public final int fetchTimeout;
    public final String systemFontFamily;

    public FontProviderRequest(List<FontQueryRequest> requests, int fetchStrategy, int fetchTimeout, String systemFontFamily) {
        this.requests = requests;
        this.fetchStrategy = fetchStrategy;
        this.fetchTimeout = fetchTimeout;
        this.systemFontFamily = systemFontFamily;
    }
}
