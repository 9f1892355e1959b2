package functions;

/** A one-argument conversion. */
public interface Converter {
    Object apply(Object input);
}
