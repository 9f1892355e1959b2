package components;

/** Gives a component factory the instances of its dependencies. */
public interface ComponentContainer {
    <T> T get(Class<T> type);
}
