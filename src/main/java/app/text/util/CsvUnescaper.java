/*
 * Reverse of CsvEscaper, treating the whole input as one field. A value wrapped in double quotes
 * whose inner text holds a comma, quote, CR or LF is unwrapped, and its doubled quotes are
 * collapsed. Anything else is written as given.
 */
package app.text.util;

import java.io.IOException;
import java.io.Writer;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.translate.CharSequenceTranslator;

public final class CsvUnescaper extends CharSequenceTranslator {

    public static final String QUOTE= String.valueOf('"');

    public static final char[] SPECIAL_CHARS= { ',', '"', '\r', '\n' };

    @Override
    public int translate(final CharSequence input, final int index, final Writer out) throws IOException {
        if (index != 0) {
            throw new IllegalStateException("CsvUnescaper should never reach the [1] index");
        }

        // Both ends must be quotes. For example, "a""b" becomes a"b, while "ab" keeps its quotes
        // because nothing inside needs them.
        if ((input.charAt(0) == '"') && (input.charAt(input.length() - 1) == '"')) {
            final String str= input.subSequence(1, input.length() - 1).toString();

            if (StringUtils.containsAny(str, SPECIAL_CHARS)) {
                out.write(StringUtils.replace(str, QUOTE + QUOTE, QUOTE));
            } else {
                out.write(input.toString());
            }

            return input.length();
        } else {
            out.write(input.toString());
            return input.length();
        }
    }
}
