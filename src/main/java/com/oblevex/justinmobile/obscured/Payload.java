/*
 * Builds byte payloads on ByteArrayHolder, optionally with one header byte placed before the data;
 * both header-and-data constructors give the same bytes whatever the argument order, and the
 * String form parses hex.
 */
package com.oblevex.justinmobile.obscured;

public class Payload extends ByteArrayHolder {
    public Payload() {
    }
    public Payload(byte[] buf) {
        super(buf);
    }
    public Payload(byte headerByte) {
        super(new byte[] { headerByte });
    }
    public Payload(byte headerByte, byte[] buf) {
        super(ByteUtils.prependByte(headerByte, buf));
    }
    public Payload(byte[] data, byte headerByte) {
        this(headerByte, data);
    }
    public Payload(String toBytes) {
        this(HexUtils.hexToBytes(toBytes));
    }
}
