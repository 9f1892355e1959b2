/*
 * Pairs a qualified type with a required flag. Equality and hashing use both, so required and
 * optional dependencies on the same type stay distinct in sets.
 */
package components;

/** A component's dependency on a type; required ones must be present in the container. */
public final class DependencySpec {
    public final QualifiedType qualified;
    public final boolean required;

    private DependencySpec(QualifiedType qualified, boolean required) {
        this.qualified = qualified;
        this.required = required;
    }

    public static DependencySpec required(Class<?> type) {
        return new DependencySpec(QualifiedType.of(type), true);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DependencySpec && ((DependencySpec) other).qualified.equals(qualified)
                && ((DependencySpec) other).required == required;
    }

    @Override
    public int hashCode() {
        // Doubles the type hash and adds the flag bit; a type hash of 5 gives 11 when required and
        // 10 when not.
        return qualified.hashCode() * 2 + (required ? 1 : 0);
    }
}
