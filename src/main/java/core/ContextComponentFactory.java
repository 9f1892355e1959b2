/*
 * Builds a LibraryVersionInfo from the Context that the component container provides.
 */
package core;

import android.content.Context;

import components.ComponentContainer;
import components.Factory;
import version.LibraryVersionInfo;
import version.VersionExtractor;

/** A component factory that reads from the Context dependency; kind 7 gives the library version. */
public final class ContextComponentFactory implements Factory {
    private final int kind;
    private final String name;
    private final VersionExtractor extractor;

    public ContextComponentFactory(int kind, String name, VersionExtractor extractor) {
        this.kind = kind;
        this.name = name;
        this.extractor = extractor;
    }

    @Override
    public Object create(ComponentContainer container) {
        switch (kind) {
            case 7:
                // The Context is fetched from the container and passed to the extractor on every
                // create call, paired with the fixed name.
                return new LibraryVersionInfo(name, extractor.extract(container.get(Context.class)));
            default:
                // An unknown kind fails only when create is called, not at construction.
                throw new IllegalStateException("Unknown component factory kind " + kind);
        }
    }
}
