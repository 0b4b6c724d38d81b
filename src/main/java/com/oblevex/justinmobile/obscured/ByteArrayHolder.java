package com.oblevex.justinmobile.obscured;

import java.nio.ByteOrder;

/**
 * Parent base class for a data structure whose data is ultimately encapsulated into
 * an array of bytes. This class contains utility methods to maintain the byte array.
 */
public abstract class ByteArrayHolder implements ByteData {

  /**
   * Stays null under the no-argument constructor until bytes are set, and getLength then throws.
   */
  public byte[] bytes;

  @Override
  public int getLength() {
    return bytes.length;
  }

  public ByteArrayHolder() {
  }

  public ByteArrayHolder(byte[] bytes) {
    this.bytes = bytes;
  }

  @Override
  public byte[] getBytes() {
    return bytes;
  }

  public String toHexString() {
    return ByteUtils.bytesToHex(bytes);
  }

  public void appendByte(byte b) {
    bytes = ByteArrayOps.appendByte(bytes, b);
  }

  public void setBytes(byte[] bytes) {
    setBytesWithOrder(bytes, ByteOrder.nativeOrder());
  }

  /**
   * Reverses the given array in place when the requested order differs from the native one, so the
   * caller's array changes; the bytes are appended to any existing content rather than replacing
   * it.
   */
  public void setBytesWithOrder(byte[] bytes, ByteOrder order) {
    if ((ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN && order == ByteOrder.BIG_ENDIAN) ||
        (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN && order == ByteOrder.LITTLE_ENDIAN)) {
      ByteArrayOps.reverseBytes(bytes);
    }
    if (this.bytes == null) {
      this.bytes = bytes;
    } else {
      this.bytes = ByteArrayOps.concat(this.bytes, bytes);
    }
  }

  /**
   * Lengths above 0xFFFFFF lose their high bits.
   */
  public byte[] getLengthBytes() {
    // The length is encoded in a 3 byte integer.
    return ByteUtils.intToBytes3(bytes.length);
  }
}
