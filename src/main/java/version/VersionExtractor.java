package version;

import android.content.Context;

/** Reads a library's version from the application context. */
public interface VersionExtractor {
    String extract(Context context);
}
