/*
 * Escapes characters through a table indexed by char value. A non-null entry is the replacement
 * text. A null entry, or a char beyond the end of the table, leaves the char as it is.
 */
package escape;

import com.google.common.escape.CharEscaper;

public final class ArrayCharEscaper extends CharEscaper {
   public final char[][] replacements;
   public final int replacementsLength;

   public ArrayCharEscaper(char[][] replacements) {
      this.replacements = replacements;
      this.replacementsLength = replacements.length;
   }

   @Override
   public final String escape(String string) {
      int length = string.length();
      int index = 0;

      // The input is returned unchanged unless some character has a replacement.
      while(true) {
         char[][] table = this.replacements;
         if (index >= length) {
            return string;
         }

         char c = string.charAt(index);
         if (c < table.length && table[c] != null) {
            // From the first char that needs escaping, work passes to CharEscaper.escapeSlow,
            // which looks up each char through escape(char).
            return this.escapeSlow(string, index);
         }

         ++index;
      }
   }

   @Override
   public final char[] escape(char c) {
      // With a 128-entry table, for example, char 200 is never escaped.
      return c < this.replacementsLength ? this.replacements[c] : null;
   }
}
