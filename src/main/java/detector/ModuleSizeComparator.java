/*
 * Orders FinderPattern objects for sorting. Mode 0 puts larger d values first and breaks ties by
 * how close the estimated module size is to targetModuleSize. Any other mode puts the patterns
 * farthest from the target first.
 */
package detector;

import com.google.zxing.qrcode.detector.FinderPattern;

import java.io.Serializable;
import java.util.Comparator;

import request.RequestBuilder;

public final class ModuleSizeComparator implements Serializable, Comparator {
   public int mode;
   public final float targetModuleSize;

   public ModuleSizeComparator(float targetModuleSize, int mode) {
      this.mode = mode;
      this.targetModuleSize = targetModuleSize;
   }

   public ModuleSizeComparator(float targetModuleSize, RequestBuilder marker, int mode) {
      // Any mode other than 1 becomes 0; marker is not stored.
      this(targetModuleSize, mode != 1 ? 0 : 1);
   }

   public final int compareFinderPatterns(FinderPattern first, FinderPattern second) {
      switch (this.mode) {
         case 0:
            int compare = Integer.compare(second.d, first.d);
            // Example with target 5 and equal d values: sizes 4 and 7 differ from it by 1 and 2,
            // so 4 sorts first here and 7 sorts first in mode 1.
            return compare == 0 ? Float.compare(Math.abs(first.getEstimatedModuleSize() - this.targetModuleSize), Math.abs(second.getEstimatedModuleSize() - this.targetModuleSize)) : compare;
         default:
            return Float.compare(Math.abs(second.getEstimatedModuleSize() - this.targetModuleSize), Math.abs(first.getEstimatedModuleSize() - this.targetModuleSize));
      }
   }

   @Override
   public final int compare(Object first, Object second) {
      switch (this.mode) {
         case 0:
            return this.compareFinderPatterns((FinderPattern)first, (FinderPattern)second);
         default:
            return this.compareFinderPatterns((FinderPattern)first, (FinderPattern)second);
      }
   }
}
