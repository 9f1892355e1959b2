package remote;

import java.util.Set;

/** The response headers worth logging (lower case). */
public final class HeaderFilter {
    public static final Set<String> allowedHeaders = Set.of("date", "server");
}
