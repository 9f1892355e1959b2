package components;

/** Creates a component's instance from its dependencies. */
public interface Factory {
    Object create(ComponentContainer container);
}
