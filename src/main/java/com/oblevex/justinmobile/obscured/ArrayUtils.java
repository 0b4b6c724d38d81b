/*
 * Static helpers for generic arrays: concat, prepend and append build new arrays through
 * Arrays.copyOf, while rotate shifts the given array in place and returns that same array.
 */
package com.oblevex.justinmobile.obscured;

import java.util.Arrays;

public class ArrayUtils {

    /**
     * Merges two array data.
     *
     * @param arr0 Array
     * @param arr1 Array
     * @return Array
     */
    public static <T> T[] concat(T[] arr0, T[] arr1) {
        T[] result = Arrays.copyOf(arr0, arr0.length + arr1.length);
        System.arraycopy(arr1, 0, result, arr0.length, arr1.length);
        return result;
    }

    public static <T> T[] prepend(T value, T[] array) {
        T[] result = Arrays.copyOf(array, array.length + 1);
        // Shifts the copied elements one slot right to free index 0, so [a,b] with x gives
        // [x,a,b].
        System.arraycopy(array, 0, result, 1, array.length);
        result[0] = value;
        return result;
    }

    public enum Direction {
        LEFT, RIGHT
    }

    public static <T> T[] append(T[] array, T value) {
        T[] result = Arrays.copyOf(array, array.length + 1);
        result[array.length] = value;
        return result;
    }

    public static <T> T[] rotate(T[] array, Direction direction) {
        // An empty array yields null instead of the array itself.
        if (array.length == 0) return null;
        if (array.length == 1) return array;
        if (direction == Direction.LEFT) {
            T first = array[0];
            // Left rotation turns [a,b,c] into [b,c,a]; System.arraycopy handles the overlapping
            // source and target ranges correctly.
            System.arraycopy(array, 1, array, 0, array.length - 1);
            array[array.length - 1] = first;
        } else {
            T last = array[array.length - 1];
            // Right rotation turns [a,b,c] into [c,a,b].
            System.arraycopy(array, 0, array, 1, array.length - 1);
            array[0] = last;
        }
        return array;
    }
}
