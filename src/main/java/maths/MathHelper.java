package maths;

import numeric.NumericHelper;

/**
 * The SDK's maths helper as Vcard, FrameBuilder, DeviceKeyThread and FileKeyWriter call it: the
 * same index reduction and series steps as numeric.NumericHelper, under the names these callers
 * use, so both give the same characters and the same branch outcomes.
 */
public final class MathHelper {
    private MathHelper() {
    }

    /** A letter index of Util.buildCharTable() from the first argument. */
    public static int tableIndex(int value, int step, int mode) {
        return NumericHelper.computeIndex(value, step, mode);
    }

    public static int tableOffset(int value, int step, int mode) {
        return NumericHelper.computeIndex(value, step, mode);
    }

    /** numerator / x^power + sum. */
    public static double series(double x, double power, double numerator, double sum) {
        return NumericHelper.addSeriesTerm(x, power, numerator, sum);
    }

    public static double addSeriesTerm(double x, double power, double numerator, double sum) {
        return NumericHelper.addSeriesTerm(x, power, numerator, sum);
    }

    public static double accumulate(double x, double power, double numerator, double sum) {
        return NumericHelper.addSeriesTerm(x, power, numerator, sum);
    }

    /** (a * b * c) mod m. */
    public static int residue(int a, int b, int c, int modulus) {
        return NumericHelper.productMod(a, b, c, modulus);
    }

    public static int productMod(int a, int b, int c, int modulus) {
        return NumericHelper.productMod(a, b, c, modulus);
    }

    public static int reduce(int a, int b, int c, int modulus) {
        return NumericHelper.productMod(a, b, c, modulus);
    }

    /** |reference - value| * scale / divisor, tested against 1 by the callers. */
    public static double ratio(double reference, double value, double scale, double divisor) {
        return NumericHelper.scaledDifference(reference, value, scale, divisor);
    }

    public static double relativeError(double reference, double value, double scale, double divisor) {
        return NumericHelper.scaledDifference(reference, value, scale, divisor);
    }

    public static double deviation(double reference, double value, double scale, double divisor) {
        return NumericHelper.scaledDifference(reference, value, scale, divisor);
    }
}
