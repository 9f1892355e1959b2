package components;

import java.util.Collections;
import java.util.Set;

/** A component registration: the types it provides, its dependencies, its modes and its factory. */
public final class ComponentSpec {
    public final String name;
    public final Set<QualifiedType> providedTypes;
    public final Set<DependencySpec> dependencies;
    /** Instantiation mode (0: lazy) and type (1: value). */
    public final int instantiation, type;
    public final Factory factory;
    public final Set<Class<?>> publishedEvents;

    public ComponentSpec(String name, Set<QualifiedType> providedTypes, Set<DependencySpec> dependencies, int instantiation,
            int type, Factory factory, Set<Class<?>> publishedEvents) {
        this.name = name;
        this.providedTypes = Collections.unmodifiableSet(providedTypes);
        this.dependencies = Collections.unmodifiableSet(dependencies);
        this.instantiation = instantiation;
        this.type = type;
        this.factory = factory;
        this.publishedEvents = Collections.unmodifiableSet(publishedEvents);
    }
}
