/*
 * Joins arrays, or the items of an Iterable, into one string with a separator between items. Each
 * entry point returns null for a null input and passes the full length to a range method. The
 * range method joins the elements from startIndex up to, but not including, endIndex.
 */
package com.oblevex.justinmobile.obscured;

import java.util.ArrayList;
import java.util.List;

public class StringJoiner {
    public static final String EMPTY = "";

    @SafeVarargs
    public static <T> String joinAll(T... items) {
        return joinWith(items, null);
    }

    /**
     * Example: {"a", null, 3} with ',' gives "a,,3"; a null element keeps its separators but adds
     * no text.
     */
    public static String join(Object[] array, char separator) {
        if (array == null) {
            return null;
        }
        return joinRange(array, separator, 0, array.length);
    }

    /**
     * A zero-length array gives the empty string, not null.
     */
    public static String joinLongs(long[] array, char separator) {
        if (array == null) {
            return null;
        }
        return joinRangeLongs(array, separator, 0, array.length);
    }

    public static String joinInts(int[] array, char separator) {
        if (array == null) {
            return null;
        }
        return joinRangeInts(array, separator, 0, array.length);
    }

    public static String joinShorts(short[] array, char separator) {
        if (array == null) {
            return null;
        }
        return joinRangeShorts(array, separator, 0, array.length);
    }

    /**
     * Bytes print as signed decimal numbers, so {1, -1} with ',' gives "1,-1".
     */
    public static String joinBytes(byte[] array, char separator) {
        if (array == null) {
            return null;
        }
        return joinRangeBytes(array, separator, 0, array.length);
    }

    public static String joinChars(char[] array, char separator) {
        if (array == null) {
            return null;
        }
        return joinRangeChars(array, separator, 0, array.length);
    }

    public static String joinFloats(float[] array, char separator) {
        if (array == null) {
            return null;
        }
        return joinRangeFloats(array, separator, 0, array.length);
    }

    public static String joinDoubles(double[] array, char separator) {
        if (array == null) {
            return null;
        }
        return joinRangeDoubles(array, separator, 0, array.length);
    }

    /**
     * count <= 0 covers both an empty range and an endIndex before startIndex, and returns "".
     * Indices beyond the array are not checked and throw ArrayIndexOutOfBoundsException. The 16
     * characters per item only presize the builder.
     */
    public static String joinRange(Object[] array, char separator, int startIndex, int endIndex) {
        if (array == null) {
            return null;
        }
        int count = endIndex - startIndex;
        if (count <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(count * 16);
        for (int index = startIndex; index < endIndex; index++) {
            // The separator precedes every item but the first, so n items get n-1 separators.
            if (index > startIndex) {
                sb.append(separator);
            }
            if (array[index] != null) {
                sb.append(array[index]);
            }
        }
        return sb.toString();
    }

    public static String joinRangeLongs(long[] array, char separator, int startIndex, int endIndex) {
        if (array == null) {
            return null;
        }
        int count = endIndex - startIndex;
        if (count <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(count * 16);
        for (int index = startIndex; index < endIndex; index++) {
            if (index > startIndex) {
                sb.append(separator);
            }
            // Longs print in plain decimal, so {10, -2} with ' ' gives "10 -2".
            sb.append(array[index]);
        }
        return sb.toString();
    }

    public static String joinRangeInts(int[] array, char separator, int startIndex, int endIndex) {
        if (array == null) {
            return null;
        }
        int count = endIndex - startIndex;
        if (count <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(count * 16);
        for (int index = startIndex; index < endIndex; index++) {
            if (index > startIndex) {
                sb.append(separator);
            }
            sb.append(array[index]);
        }
        return sb.toString();
    }

    public static String joinRangeBytes(byte[] array, char separator, int startIndex, int endIndex) {
        if (array == null) {
            return null;
        }
        int count = endIndex - startIndex;
        if (count <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(count * 16);
        for (int index = startIndex; index < endIndex; index++) {
            if (index > startIndex) {
                sb.append(separator);
            }
            // The int cast prints the signed value, so a byte holding 0xFF prints as -1.
            sb.append((int) array[index]);
        }
        return sb.toString();
    }

    public static String joinRangeShorts(short[] array, char separator, int startIndex, int endIndex) {
        if (array == null) {
            return null;
        }
        int count = endIndex - startIndex;
        if (count <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(count * 16);
        for (int index = startIndex; index < endIndex; index++) {
            if (index > startIndex) {
                sb.append(separator);
            }
            // The cast appends the number rather than choosing a char overload, so {7, 300} with
            // ';' gives "7;300".
            sb.append((int) array[index]);
        }
        return sb.toString();
    }

    public static String joinRangeChars(char[] array, char separator, int startIndex, int endIndex) {
        if (array == null) {
            return null;
        }
        int count = endIndex - startIndex;
        if (count <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(count * 16);
        for (int index = startIndex; index < endIndex; index++) {
            if (index > startIndex) {
                sb.append(separator);
            }
            // Each char is appended as the character itself, not its code: {'a', 'b'} with '-'
            // gives "a-b".
            sb.append(array[index]);
        }
        return sb.toString();
    }

    public static String joinRangeDoubles(double[] array, char separator, int startIndex, int endIndex) {
        if (array == null) {
            return null;
        }
        int count = endIndex - startIndex;
        if (count <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(count * 16);
        for (int index = startIndex; index < endIndex; index++) {
            if (index > startIndex) {
                sb.append(separator);
            }
            // Doubles use Java's default string form, so 1.0 prints as "1.0" and NaN as "NaN".
            sb.append(array[index]);
        }
        return sb.toString();
    }

    public static String joinRangeFloats(float[] array, char separator, int startIndex, int endIndex) {
        if (array == null) {
            return null;
        }
        int count = endIndex - startIndex;
        if (count <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(count * 16);
        for (int index = startIndex; index < endIndex; index++) {
            if (index > startIndex) {
                sb.append(separator);
            }
            // Floats use the same form, so 0.5f prints as "0.5".
            sb.append(array[index]);
        }
        return sb.toString();
    }

    public static String joinWith(Object[] array, String separator) {
        if (array == null) {
            return null;
        }
        return joinRangeWith(array, separator, 0, array.length);
    }

    /**
     * The null check on the array comes first, so a null array returns null even when the
     * separator is null.
     */
    public static String joinRangeWith(Object[] array, String separator, int startIndex, int endIndex) {
        if (array == null) {
            return null;
        }
        // A null separator is turned into "", so joinWith(array, null) concatenates the elements.
        if (separator == null) {
            separator = "";
        }
        int count = endIndex - startIndex;
        if (count <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(count * 16);
        // Example: {"x", "y"} with ", " gives "x, y"; unlike the char versions, the separator can
        // be several characters long.
        for (int index = startIndex; index < endIndex; index++) {
            if (index > startIndex) {
                sb.append(separator);
            }
            if (array[index] != null) {
                sb.append(array[index]);
            }
        }
        return sb.toString();
    }

    /**
     * The items are copied into a list so the array joiner can be reused; an empty Iterable gives
     * "".
     */
    public static String joinIterable(Iterable<?> iterable, char separator) {
        if (iterable == null) {
            return null;
        }
        List<Object> items = new ArrayList<>();
        for (Object item : iterable) {
            items.add(item);
        }
        return join(items.toArray(), separator);
    }

    /**
     * Same copying as joinIterable, but with a String separator; a null separator concatenates the
     * items.
     */
    public static String joinIterableWith(Iterable<?> iterable, String separator) {
        if (iterable == null) {
            return null;
        }
        List<Object> items = new ArrayList<>();
        for (Object item : iterable) {
            items.add(item);
        }
        return joinWith(items.toArray(), separator);
    }
}
