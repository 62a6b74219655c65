/*
 * Appends one value to a base address through a StringBuilder seeded with it; a null value adds
 * the text "null".
 */
package app.common.text.util;

/**
 * Builds request addresses from a base address and the values appended to it.
 */
public final class StringUtils {

    public static StringBuilder createBuilder(String base) {
        return new StringBuilder(base);
    }

    public static String buildUrl(String base, Object value) {
        return createBuilder(base).append(value).toString();
    }
}
