/*
 * Static string joining helpers; build appends to the given builder, so its earlier contents stay
 * in the returned string.
 */
package text;

/** String building helpers. */
public final class StringFormat {
    private StringFormat() {
    }

    public static String build(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
