/*
 * ANTLR XPath lexer that fails fast: instead of the base lexer's error recovery, recover rethrows
 * the no-viable-alternative exception, so malformed input surfaces to the caller.
 */
package app.parser.xpath;

import groovyjarjarantlr4.v4.runtime.CharStream;
import groovyjarjarantlr4.v4.runtime.LexerNoViableAltException;
import groovyjarjarantlr4.v4.runtime.tree.xpath.XPathLexer;

public final class ThrowingXPathLexer extends XPathLexer {
    
    public ThrowingXPathLexer(final CharStream in) {
        super(in);
    }

    @Override
    public void recover(final LexerNoViableAltException lnvae) {
        throw lnvae;
    }
}
