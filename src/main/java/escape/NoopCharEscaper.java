/*
 * Escaper that changes nothing: strings come back as given, null is rejected with a
 * NullPointerException, and no char has a replacement.
 */
package escape;

import com.google.common.base.Preconditions;
import com.google.common.escape.CharEscaper;

public final class NoopCharEscaper extends CharEscaper {
   @Override
   public final String escape(String string) {
      return Preconditions.checkNotNull(string);
   }

   @Override
   public final char[] escape(char c) {
      return null;
   }
}
