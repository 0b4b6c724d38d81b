/*
 * Lists the four TLV tag classes, each carrying a bit value from 0 to 3 that is exposed both as a
 * field and through getBits.
 */
package com.oblevex.justinmobile.obscured;

public enum TagClass {
        Universal((byte) 0),
        Application((byte) 1),
        ContextSpecific((byte) 2),
        Private((byte) 3);

        public final byte bits;

        TagClass(byte bits) {
            this.bits = bits;
        }

        public byte getBits() {
            return this.bits;
        }
}
