package functions;

/** A callback registered under a name (AppUtils.register). */
public interface Callback {
}
