/*
 * Commons Lang translator that quotes a whole value as one CSV field, doubling any inner quotes,
 * when the value contains a comma, quote, CR or LF; otherwise the value is copied unchanged.
 */
package app.text.util;

import java.io.IOException;
import java.io.Writer;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.translate.CharSequenceTranslator;

public final class CsvEscaper extends CharSequenceTranslator {
    public static final String QUOTE= String.valueOf('"');

    public static final char[] SPECIAL_CHARS= { ',', '"', '\r', '\n' };

    @Override
    public int translate(CharSequence input, int index, Writer out) throws IOException {
        // Returning input.length() consumes the whole input in one call, so only index 0 is
        // expected.
        if (index != 0) {
            throw new IllegalStateException("CsvEscaper should never reach the [1] index");
        }

        if (StringUtils.containsNone(input.toString(), SPECIAL_CHARS)) {
            out.write(input.toString());
        } else {
            out.write('"');
            final String str= input.toString();
            // For example, a"b is written as "a""b".
            out.write(StringUtils.replace(str, QUOTE, QUOTE + QUOTE));
            out.write('"');
        }
        return input.length();
    }
}
