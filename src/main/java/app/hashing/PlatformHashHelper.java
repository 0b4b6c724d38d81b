/*
 * Stateless static helpers of three kinds. Some put a zzbe-made property on a
 * FieldDescriptor.Builder and build it. Others append pieces to a StringBuilder or map platform
 * numbers to names. The rest are one-line formulas that feed sums into the digest objects' rotate
 * methods.
 */
package app.hashing;

import com.google.android.gms.internal.mlkit_common.zzbe;
import com.google.firebase.encoders.FieldDescriptor;

import kotlin.jvm.functions.Function1;

import org.bouncycastle.crypto.digests.MD4Digest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.RIPEMD160Digest;
import org.bouncycastle.crypto.digests.RIPEMD320Digest;

public abstract class PlatformHashHelper {
   /**
    * Builds the given builder with the property from number but drops that descriptor, then
    * returns a fresh builder for fieldName that has no property set.
    */
   public static FieldDescriptor.Builder withPropertyThenNewBuilder(int number, FieldDescriptor.Builder from, String fieldName) {
      zzbe value = new zzbe();
      value.zza(number);

      from
         .withProperty(value.zzb())
         .build();

      return FieldDescriptor.builder(fieldName);
   }

   /**
    * Performs the same property step as above, but returns the built descriptor instead of
    * discarding it.
    */
   public static FieldDescriptor buildWithProperty(int intValue, FieldDescriptor.Builder from) {
      zzbe value = new zzbe();
      value.zza(intValue);

      return from
         .withProperty(value.zzb())
         .build();
   }

   /**
    * Boxes the char at index i and passes it to the function; an index outside the sequence throws
    * before the function runs.
    */
   public static Object applyToCharAt(CharSequence charSequence, int i, Function1 applicationTransform) {
      return applicationTransform.invoke(charSequence.charAt(i));
   }

   /**
    * Applies the property and builds for the builder's side effects only; nothing is returned.
    */
   public static void addPropertyAndBuild(int number, FieldDescriptor.Builder from) {
      zzbe value = new zzbe();
      value.zza(number);

      from
         .withProperty(value.zzb())
         .build();
   }

   public static void appendSegments(StringBuilder result, String description, char aChar, String java) {
      result
         .append(description)
         .append(aChar)
         .append(java);
   }

   public static void appendSegmentsWithInt(StringBuilder result, String description, String separator, int sdkInt, String java) {
      result
         .append(description)
         .append(separator)
         .append(sdkInt)
         .append(java);
   }

   /**
    * Numbers 1 to 5 map to names; any other number reaches throw null, which raises a
    * NullPointerException.
    */
   public static String getPlatformName(int number) {
      if (number == 1) {
         return "android";
      }
      if (number == 2) {
         return "linux";
      }
      if (number == 3) {
         return "windows";
      }
      if (number == 4) {
         return "darwin";
      }
      if (number == 5) {
         return "unknown";
      }
      throw null;
   }

   /**
    * Matches getPlatformName except that 4 gives "mac os" where that method gives "darwin".
    */
   public static String getPlatformDisplayName(int number) {
      if (number == 1) {
         return "android";
      }
      if (number == 2) {
         return "linux";
      }
      if (number == 3) {
         return "windows";
      }
      if (number == 4) {
         return "mac os";
      }
      if (number == 5) {
         return "unknown";
      }

      throw null;
   }

   /**
    * The three addends are summed with int wraparound before rotation, so their order does not
    * change the result.
    */
   public static int md4Step(int x, int k, int s, MD4Digest self, int index) {
      return self.rotateLeft(x + k + s, index);
   }

   /**
    * Unlike md4Step, k1 is added after rotating, so it is not itself rotated.
    */
   public static int md5Step(int x, int k, int s, MD5Digest self, int index, int k1) {
      return self.rotateLeft(x + k + s, index) + k1;
   }

   public static int ripemd160Step(int x, int k, int s, RIPEMD160Digest self, int i, int k1) {
      return self.RL(x + k + s, i) + k1;
   }

   public static int ripemd320Step(int x, int k, int s, RIPEMD320Digest self, int i, int k1) {
      return self.RL(x + k + s, i) + k1;
   }

   /**
    * The round variants take only two addends: x + k is rotated by i and then k1 is added.
    */
   public static int ripemd160Round(int x, int k, RIPEMD160Digest self, int i, int k1) {
      return self.RL(x + k, i) + k1;
   }

   public static int ripemd320Round(int x, int k, RIPEMD320Digest self, int i, int k1) {
      return self.RL(x + k, i) + k1;
   }

   /**
    * Example: parent "a" (hashCode 97), inc 1 and prime 31 give (97 + 1) * 31 = 3038; large values
    * wrap around int. A null parent throws NullPointerException.
    */
   public static int combineHash(String parent, int inc, int prime) {
      return (parent.hashCode() + inc) * prime;
   }
}
