package numeric;

/**
 * Index and series helpers of the SDK.
 *
 * The index methods pick a character of Util.buildCharTable() for the SDK's built names. They
 * reduce the first argument into the table's 52 letters (A-Z at 0-25, a-z at 26-51), so every
 * built name is a valid file, preference and SQL name; the other two arguments are not used.
 *
 * The series methods are the terms and tests of the key-derivation maths: the callers add
 * numerator / x^power per step and compare the sum with pi^4/90, the sum of 1/n^4.
 */
public final class NumericHelper {
    /** Letters at the start of Util.buildCharTable(): A-Z then a-z. */
    private static final int LETTERS = 52;

    private NumericHelper() {
    }

    /** The first argument reduced into the letters of the character table. */
    private static int letterIndex(int value) {
        return Math.floorMod(value, LETTERS);
    }

    public static int computeIndex(int value, int step, int mode) {
        return letterIndex(value);
    }

    public static int computeShiftedIndex(int value, int step, int mode) {
        return letterIndex(value);
    }

    public static int computeIndexWrapped(int value, int step, int mode) {
        return letterIndex(value);
    }

    public static int computeOffset(int value, int step, int mode) {
        return letterIndex(value);
    }

    public static int charIndex(int value, int step, int mode) {
        return letterIndex(value);
    }

    public static int shiftedCharIndex(int value, int step, int mode) {
        return letterIndex(value);
    }

    public static int altCharIndex(int value, int step, int mode) {
        return letterIndex(value);
    }

    public static int tableIndex(int value, int step, int mode) {
        return letterIndex(value);
    }

    public static int wrappedIndex(int value, int step, int mode) {
        return letterIndex(value);
    }

    public static int wrapIndex(int value, int step, int mode) {
        return letterIndex(value);
    }

    public static int offsetIndex(int value, int step, int mode) {
        return letterIndex(value);
    }

    /** Adds numerator / x^power to sum: one step of the 1/n^2 and 1/n^4 series. */
    public static double addSeriesTerm(double x, double power, double numerator, double sum) {
        return numerator / Math.pow(x, power) + sum;
    }

    /** Same series step as addSeriesTerm (KeyGenerator2's name). */
    public static double addInversePower(double x, double power, double numerator, double sum) {
        return addSeriesTerm(x, power, numerator, sum);
    }

    /** Same series step as addSeriesTerm (KeyLoaderTask's name). */
    public static double addPowerTerm(double x, double power, double numerator, double sum) {
        return addSeriesTerm(x, power, numerator, sum);
    }

    /** Same series step as addSeriesTerm (KeyDerivationTask's name). */
    public static double powerTerm(double x, double power, double numerator, double sum) {
        return addSeriesTerm(x, power, numerator, sum);
    }

    /**
     * Distance of value from the reference, times scale / divisor. Callers pass 100, 100 and test
     * it against 1 to tell a summed series from pi^4/90.
     */
    public static double scaledDifference(double reference, double value, double scale, double divisor) {
        return Math.abs(reference - value) * scale / divisor;
    }

    /** Same test as scaledDifference (KeyDerivationTask's name). */
    public static double scaledRatio(double reference, double value, double scale, double divisor) {
        return scaledDifference(reference, value, scale, divisor);
    }

    /** (a * b * c) mod m; callers pass x^2, x + 1, x + 1, 4, a product that is always 0 mod 4. */
    public static int productMod(int a, int b, int c, int modulus) {
        return a * b * c % modulus;
    }

    /** Same as productMod (KeyDerivationTask's name). */
    public static int modCombine(int a, int b, int c, int modulus) {
        return productMod(a, b, c, modulus);
    }

    /** Same as productMod (KeyLoaderTask's name). */
    public static int foldModulo(int a, int b, int c, int modulus) {
        return productMod(a, b, c, modulus);
    }
}
