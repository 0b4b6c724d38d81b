package mathutil;

/**
 * Arithmetic helper that the code shrinker outlined from an interpolator's blend step.
 */
public final class MathHelper {
    private MathHelper() {
    }

    /**
     * base + t * (a - b). LookupInterpolator calls it as (next, prev, t, prev): the linear blend
     * from prev towards next, e.g. (1, 0.5, 0.4, 0.5) gives 0.7.
     */
    public static float interpolate(float a, float b, float t, float base) {
        return base + t * (a - b);
    }
}
