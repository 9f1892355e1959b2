/*
 * Wraps a Class so that component types compare by class equality. of() makes a new wrapper on
 * each call, and equal wrappers hash alike through the class's hash.
 */
package components;

/** A type that a component provides or depends on. */
public final class QualifiedType {
    public final Class<?> type;

    private QualifiedType(Class<?> type) {
        this.type = type;
    }

    public static QualifiedType of(Class<?> type) {
        return new QualifiedType(type);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof QualifiedType && ((QualifiedType) other).type.equals(type);
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }
}
