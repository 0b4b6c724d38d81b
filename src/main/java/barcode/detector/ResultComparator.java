/*
 * One comparator whose ordering is chosen by kind: point pairs by ascending count, barcode results
 * by ascending structured-append sequence number, or finder patterns by descending estimated
 * module size. The constructor overloads pick the kind from their parameter type alone.
 */
package barcode.detector;

import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.qrcode.detector.FinderPattern;
import com.evrivo.developmentkit.CommandBuilder;

import java.io.Serializable;
import java.util.Comparator;

import json.JsonUtils;

public final class ResultComparator implements Serializable, Comparator {
    // 0: point pairs by count, 1: results by structured append sequence, other: finder patterns by module size, largest first.
    public int kind;

    public ResultComparator(int i) {
        this.kind = i;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            case 0:
                // Plain subtraction: counts 3 and 7 give -4, so the pair with the lower count
                // sorts first.
                return ((PointPair) first).count - ((PointPair) second).count;
            case 1:
                Result r1 = (Result) first;
                Result r2 = (Result) second;
                // Each result's metadata must hold a sequence entry, since unboxing a missing one
                // throws NullPointerException.
                return Integer.compare((Integer) r1.getResultMetadata().get(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE),
                        (Integer) r2.getResultMetadata().get(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE));
            default:
                // Reversed operands put larger modules first: first 3.0 and second 2.0 give -1.0,
                // so compare returns -1 and the first pattern leads.
                double v = ((FinderPattern) second).getEstimatedModuleSize() - ((FinderPattern) first).getEstimatedModuleSize();
                if (v < 0.0) {
                    return -1;
                } else if (v > 0.0) {
                    return 1;
                } else {
                    return 0;
                }
        }
    }

    public ResultComparator(CommandBuilder builder) {
        this(2);
    }

    public ResultComparator(JsonUtils utils) {
        this(1);
    }

    public ResultComparator() {
        this(0);
    }
}
