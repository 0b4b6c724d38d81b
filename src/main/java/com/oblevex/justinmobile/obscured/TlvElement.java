/*
 * Plain holder for one TLV element, made of a tag class, a tag type, a numeric tag number and the
 * value bytes, with accessors and no validation.
 */
package com.oblevex.justinmobile.obscured;

public class TlvElement {
    public TagClass tagClass;
    public TagType tagType;
    public long tagNumber;
    public byte[] value;

    public TlvElement(TagClass tagClass, TagType tagType, long tagNumber, byte[] value) {
        this.tagClass = tagClass;
        this.tagType = tagType;
        this.tagNumber = tagNumber;
        this.value = value;
    }

    public TagClass getTagClass() {
        return tagClass;
    }

    public TagType getType() {
        return tagType;
    }

    /**
     * The two-argument form defaults to the Private class and the Primitive type, and KeyTagParser
     * builds all of its elements this way.
     */
    public TlvElement(long tagNum, byte[] value) {
        this(TagClass.Private, TagType.Primitive, tagNum, value);
    }

    public long getTagNumber() {
        return tagNumber;
    }

    public int getValueLength() {
        return value.length;
    }

    public byte[] getValue() {
        return value;
    }

}
