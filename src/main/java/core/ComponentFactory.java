package core;

import components.ComponentContainer;
import components.Factory;

/** A component factory whose kind picks what it creates; kind 9 gives the captured value. */
public final class ComponentFactory implements Factory {
    private final int kind;
    private final Object value;

    public ComponentFactory(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public Object create(ComponentContainer container) {
        switch (kind) {
            case 9:
                return value;
            default:
                throw new IllegalStateException("Unknown component factory kind " + kind);
        }
    }
}
