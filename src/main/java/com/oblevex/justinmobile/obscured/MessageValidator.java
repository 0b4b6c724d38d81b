/*
 * Builds one anchored regular expression from a list of PatternElement entries and tests strings
 * against it. Each element renders as a prefix that may be followed by a run of hex digits, and
 * the elements are joined as alternatives. The whole input must therefore match one of them.
 * setOffset shifts the lengths of every element already added before the regex is built.
 */
package com.oblevex.justinmobile.obscured;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class MessageValidator {
    public ArrayList patterns = new ArrayList();

    public List<PatternElement> getPatterns() {
        return this.patterns;
    }

    public void addPattern(String prefix) {
        this.patterns.add(new PatternElement(prefix));
    }

    public void addRangePattern(String prefix, int first, int second) {
        this.patterns.add(new PatternElement(prefix, first, second));
    }

    public void addCountPattern(String prefix, int value) {
        this.patterns.add(new PatternElement(prefix, value));
    }

    public void addElement(PatternElement patternElement) {
        this.patterns.add(patternElement);
    }

    /**
     * Example: elements rendering "AB" and "CD[0-9A-Fa-f]{4}" give ^(AB|CD[0-9A-Fa-f]{4})$. An
     * empty list gives ^()$, which matches only the empty string.
     */
    public String toRegex() {
        StringBuilder sb = new StringBuilder("");
        if (this.patterns != null) {
            sb.append("^(");
            for (int index = 0; index < this.patterns.size(); index++) {
                sb.append(((PatternElement) this.patterns.get(index)).toString());
                if (index != this.patterns.size() - 1) {
                    sb.append("|");
                }
            }
            sb.append(")$");
        }
        return sb.toString();
    }

    public boolean matchesPattern(String input, String regex) {
        return Pattern.compile(regex).matcher(input).find();
    }

    /**
     * The regex is rebuilt and compiled on every call, so added patterns or a new offset take
     * effect at once; with the anchors, find acts as a whole-string match.
     */
    public boolean matches(String input) {
        return matchesPattern(input, toRegex());
    }

    /**
     * Elements added later keep their own offset, which is 0 unless they were built with the
     * five-argument constructor.
     */
    public void setOffset(int offset) {
        Iterator it = this.patterns.iterator();
        while (it.hasNext()) {
            PatternElement patternElement = (PatternElement) it.next();
            patternElement.setOffset(offset);
        }
    }

    public PatternElement getDefaultElement() {
        return null;
    }

    public void addEntry(PatternElement patternElement) {
        this.patterns.add(patternElement);
    }
}
