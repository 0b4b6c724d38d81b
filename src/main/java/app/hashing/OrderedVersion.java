/*
 * Orders versions by major number, then minor; tag and description take no part in comparison.
 */
package app.hashing;

public final class OrderedVersion implements Comparable {
   public final int major;
   public final int minor;
   public final String tag;
   public final String description;

   public OrderedVersion(int major, int minor, String tag, String description) {
      this.major = major;
      this.minor = minor;
      this.tag = tag;
      this.description = description;
   }

   @Override
   public int compareTo(Object obj) {
      // Any argument that is not an OrderedVersion throws ClassCastException here.
      OrderedVersion other = (OrderedVersion) obj;
      // The sign gives the order: for 2.1 against 1.9, 2 - 1 = 1 is positive; for 1.3 against 1.5
      // the majors tie, so 3 - 5 = -2.
      int result = major - other.major;

      return result == 0 ? minor - other.minor : result;
   }
}
