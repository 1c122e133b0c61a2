/*
 * Small string builders: join puts a number between a prefix and a suffix, and concat appends
 * parts in order.
 */
package app.text;

/** String building helpers. */
public final class TextJoiner {
    /** prefix + number + suffix, e.g. join(3, " (", ")") gives " (3)". */
    public static String join(int number, String prefix, String suffix) {
        return prefix + number + suffix;
    }

    /**
     * No parts gives an empty string.
     */
    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
