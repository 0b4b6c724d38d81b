/*
 * Confirms candidate QR alignment patterns in a BitMatrix. A caller passes three horizontal run
 * lengths, the row and the end column to findCenter. The method cross-checks the same
 * light-dark-light shape vertically through the middle column and stores each confirmed point in
 * possibleCenters. A point is returned only when a new sighting lands near an earlier one, as the
 * average of both. First sightings are stored, reported to the callback and not returned.
 */
package detector;

import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.detector.AlignmentPattern;

import java.util.ArrayList;
import java.util.Iterator;

public final class AlignmentPatternFinder {
   /**
    * Scratch counts reused and reset by every findCenter call.
    */
   public final int[] crossCheckStateCount;
   public final int height;
   public final BitMatrix image;
   public final float moduleSize;
   public final ArrayList possibleCenters;
   public final ResultPointCallback resultPointCallback;
   public final int startX;
   public final int startY;
   public final int width;

   public AlignmentPatternFinder(BitMatrix image, int startX, int startY, int width, int height, float moduleSize, ResultPointCallback resultPointCallback) {
      this.image = image;
      this.possibleCenters = new ArrayList(5);
      this.startX = startX;
      this.startY = startY;
      this.width = width;
      this.height = height;
      this.moduleSize = moduleSize;
      this.crossCheckStateCount = new int[3];
      this.resultPointCallback = resultPointCallback;
   }

   public final boolean isWithinModuleSize(int[] stateCount) {
      float size = this.moduleSize;
      // Each count must differ from moduleSize by strictly less than half of it. With moduleSize 4
      // the limit is 2, so counts 3, 4 and 5 pass and 6 fails.
      float maxVariance = size / 2.0F;

      for(int index = 0; index < 3; ++index) {
         if (Math.abs(size - (float)stateCount[index]) >= maxVariance) {
            return false;
         }
      }

      return true;
   }

   public final AlignmentPattern findCenter(int[] stateCount, int row, int endX) {
      int stateCountTotal = stateCount[0] + stateCount[1] + stateCount[2];
      // Middle of the dark run: with counts {2,4,2} and endX 20, centerX is 20-2-4/2 = 16.
      float centerX = (float)(endX - stateCount[2]) - (float)stateCount[1] / 2.0F;
      int column = (int)centerX;
      // A vertical run longer than twice the horizontal middle count stops the check.
      int maxCount = stateCount[1] * 2;
      BitMatrix matrix = this.image;
      int maxRow = matrix.getHeight();
      int[] counts = this.crossCheckStateCount;
      counts[0] = 0;
      counts[1] = 0;
      counts[2] = 0;

      // Vertical cross-check through the candidate column.
      int y;
      // Counts dark pixels upward, starting with the row itself.
      for(y = row; y >= 0 && matrix.get(column, y) && counts[1] <= maxCount; --y) {
         ++counts[1];
      }

      float centerY = Float.NaN;
      // Reaching the top edge means there is no light run above, so the candidate is rejected.
      if (y >= 0 && counts[1] <= maxCount) {
         while(y >= 0 && !matrix.get(column, y) && counts[0] <= maxCount) {
            ++counts[0];
            --y;
         }

         if (counts[0] <= maxCount) {
            // Resumes just below the row, because the row was already counted on the way up.
            y = row + 1;

            while(y < maxRow && matrix.get(column, y) && counts[1] <= maxCount) {
               ++counts[1];
               ++y;
            }

            // Hitting the bottom edge while still dark rejects the candidate.
            if (y != maxRow && counts[1] <= maxCount) {
               while(y < maxRow && !matrix.get(column, y) && counts[2] <= maxCount) {
                  ++counts[2];
                  ++y;
               }

               // The vertical total must be within 40% of the horizontal one. With a total of 8, a
               // difference of 3 passes because 15 < 16, and a difference of 4 fails.
               if (counts[2] <= maxCount && Math.abs(counts[0] + counts[1] + counts[2] - stateCountTotal) * 5 < stateCountTotal * 2 && this.isWithinModuleSize(counts)) {
                  // Same midpoint formula as centerX, measured back from the end of the light run
                  // below.
                  centerY = (float)(y - counts[2]) - (float)counts[1] / 2.0F;
               }
            }
         }
      }

      if (!Float.isNaN(centerY)) {
         // Average of the horizontal counts, used both as this sighting's size and as the distance
         // tolerance.
         float estimatedModuleSize = (float)(stateCount[0] + stateCount[1] + stateCount[2]) / 3.0F;
         Iterator iterator = this.possibleCenters.iterator();

         AlignmentPattern center;
         boolean matches;
         float sizeDifference;
         do {
            if (!iterator.hasNext()) {
               AlignmentPattern point = new AlignmentPattern(centerX, centerY, estimatedModuleSize);
               this.possibleCenters.add(point);
               ResultPointCallback callback = this.resultPointCallback;
               if (callback != null) {
                  callback.foundPossibleResultPoint(point);
               }

               // A first sighting is stored but not returned.
               return null;
            }

            center = (AlignmentPattern)iterator.next();
            // A match needs both coordinates within that size of the stored point, and a size gap
            // of at most 1 or at most the stored point's c value.
            if (Math.abs(centerY - center.getY()) <= estimatedModuleSize && Math.abs(centerX - center.getX()) <= estimatedModuleSize) {
               sizeDifference = Math.abs(estimatedModuleSize - center.c);
               if (sizeDifference <= 1.0F || sizeDifference <= center.c) {
                  matches = true;
               } else {
                  matches = false;
               }
            } else {
               matches = false;
            }
         } while(!matches);

         // A second sighting of a known center: return the averaged pattern.
         float combinedX = (centerX + center.getX()) / 2.0F;
         centerY = (centerY + center.getY()) / 2.0F;
         sizeDifference = (estimatedModuleSize + center.c) / 2.0F;
         return new AlignmentPattern(combinedX, centerY, sizeDifference);
      }

      // A failed cross-check stores nothing.
      return null;
   }
}
