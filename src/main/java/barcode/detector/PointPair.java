/*
 * Immutable holder of two result points and an integer count; ResultComparator kind 0 orders these
 * pairs by count, and toString joins the three values with slashes.
 */
package barcode.detector;

import com.google.zxing.ResultPoint;

/**
 * A pair of points together with a count.
 */
public final class PointPair {
    public final ResultPoint pointA;
    public final ResultPoint pointB;
    public final int count;

    public PointPair(ResultPoint pointA, ResultPoint pointB, int count) {
        this.pointA = pointA;
        this.pointB = pointB;
        this.count = count;
    }

    @Override
    public final String toString() {
        return pointA + "/" + pointB + '/' + count;
    }
}
