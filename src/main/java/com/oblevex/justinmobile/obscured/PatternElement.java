/*
 * Renders one alternative of a MessageValidator regex: the prefix, appended as regex text,
 * followed by the hex-digit class [0-9A-Fa-f] when a length applies. The length comes from a
 * ValueSlot that holds either a single value or a first/second range. offset is added to every
 * bound before rendering, so one validator can shift all of its lengths together.
 */
package com.oblevex.justinmobile.obscured;

public class PatternElement {
    public int offset;
    public String prefix;
    public ValueSlot range;

    /**
     * prefix and range stay null here, and toString reads range unconditionally, so range must be
     * set first.
     */
    public PatternElement() {
        this.offset = 0;
    }

    public int getOffset() {
        return this.offset;
    }

    public String toString() {
        String quantifier;
        StringBuilder sb = new StringBuilder();
        sb.append(this.prefix);
        StringBuilder quantifierBuilder = new StringBuilder("");
        int first = this.range.getFirst();
        int second = this.range.getSecond();
        // Example: a value of 4 with offset 2 renders prefix[0-9A-Fa-f]{6}; if value plus offset
        // is 0 or less, only the prefix is rendered.
        if (this.range.isValid()) {
            int value = this.range.getValue();
            if (value + this.offset <= 0) {
                quantifier = null;
            } else {
                quantifierBuilder.append("{");
                quantifierBuilder.append(value + this.offset);
                quantifierBuilder.append("}");
                quantifier = quantifierBuilder.toString();
            }
        } else if (second != -1 && this.offset + first == this.offset + second) {
            if (first + this.offset <= 0) {
                quantifier = quantifierBuilder.toString();
            } else {
                quantifierBuilder.append("{");
                quantifierBuilder.append(first + this.offset);
                quantifierBuilder.append("}");
                quantifier = quantifierBuilder.toString();
            }
        } else if (this.offset + first < 0) {
            quantifier = quantifierBuilder.toString();
        } else {
            quantifierBuilder.append("{");
            quantifierBuilder.append(first + this.offset);
            quantifierBuilder.append(",");
            if (second != -1) {
                quantifierBuilder.append(second + this.offset);
            }
            quantifierBuilder.append("}");
            quantifier = quantifierBuilder.toString();
        }
        // A null quantifier leaves the prefix alone, while an empty quantifier still adds one
        // hex-digit class.
        if (quantifier != null) {
            sb.append("[0-9A-Fa-f]");
            sb.append(quantifier);
        }
        return sb.toString();
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public PatternElement(String prefix) {
        this.offset = 0;
        this.prefix = prefix;
        this.range = new ValueSlot(0);
    }

    public ValueSlot getRange() {
        return this.range;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public PatternElement(String prefix, int value) {
        this(prefix);
        this.range = new ValueSlot(value);
    }

    public PatternElement(String prefix, int first, int second) {
        this(prefix);
        this.range = new ValueSlot(first, second);
    }

    public PatternElement(String prefix, ValueSlot range) {
        this(prefix);
        this.range = range;
    }

    /**
     * A value of -1 selects the first/second range; any other value builds a single-value slot,
     * and first and second are ignored.
     */
    public PatternElement(String prefix, int first, int second, int value, int offset) {
        this.prefix = prefix;
        this.offset = offset;
        if (value != -1) {
            this.range = new ValueSlot(value);
        } else {
            this.range = new ValueSlot(first, second);
        }
    }
}
