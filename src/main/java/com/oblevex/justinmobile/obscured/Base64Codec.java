package com.oblevex.justinmobile.obscured;

import com.google.common.primitives.UnsignedInteger;

/**
 * Converts bytes to and from text that uses a 62 character alphabet.
 * The values 60 and 61 are written with 5 bits, all other values with 6 bits.
 */
public class Base64Codec {
  /**
   * Reads six bits at a time; a value whose top five bits are 11110 or 11111 is emitted as 60 or
   * 61 and the cursor steps back one bit, so only five bits are consumed.
   */
  public static String encode(byte[] data) {
    StringBuffer encodedStr = new StringBuffer();
    BitBuffer bb = new BitBuffer(data);
    int amountRead;
    UnsignedInteger[] readBuff = new UnsignedInteger[1];
    // the read buffer starts from zero on each read
    readBuff[0] = UnsignedInteger.fromIntBits(0);
    // Stops when fewer than six bits remain; amountRead then holds the leftover count, zero when
    // the input ended exactly on a symbol.
    while((amountRead = bb.readBits(readBuff, 0, 6)) == 6) {
      String base64KeyChars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
      if (UnsignedInteger.fromIntBits(readBuff[0].intValue() >> 3).byteValue() == 31) {
        // 1 1 1 1 1
        encodedStr.append(base64KeyChars.charAt(61));
        // Steps back one bit because only five of the six bits read belong to this symbol.
        bb.seek(-1, BitBuffer.SeekMode.CUR);
      } else if (UnsignedInteger.fromIntBits(readBuff[0].intValue() >> 3).byteValue() == 30) {
        // 1 1 1 1 0
        encodedStr.append(base64KeyChars.charAt(60));
        bb.seek(-1, BitBuffer.SeekMode.CUR);
      }
      // 6 bits
      else {
        // The six bits sit in the top of the read byte, so shifting by 2 yields a value from 0 to
        // 59 here.
        encodedStr.append(base64KeyChars.charAt(UnsignedInteger.fromIntBits(readBuff[0].intValue() >> 2).intValue()));
      }
      readBuff[0] = UnsignedInteger.fromIntBits(0);
    }
    if (amountRead != 0) {
      // Shifts the partial read down so its bits become a small value; for example two leftover
      // bits 10 in the top of a byte become 2.
      int remainder = UnsignedInteger.fromIntBits(8 - amountRead).byteValue();
      UnsignedInteger remainderValue = UnsignedInteger.fromIntBits(readBuff[0].intValue() >> remainder);
      int byteValue = remainderValue.intValue();
      encodedStr.append(("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz").charAt(byteValue));
    }
    return encodedStr.toString();
  }

  /**
   * Returns an empty array for empty input or any character outside the alphabet, and also when
   * the last character carries more bits than the final partial byte can hold.
   */
  public static byte[] decode(String msg) {
    String base64KeyChars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    // Sized for six bits per character, which is enough because 60 and 61 take only five.
    byte[] result = new byte[msg.length() * 6 / 8];
    BitBuffer baos = new BitBuffer(result);
    if (msg.length() < 1) return new byte[0];
    // Don't bother processing invalid keys, just return an empty byte array
    for (int i = 0; i < msg.length(); i++) {
      if (!base64KeyChars.contains(msg.subSequence(i, i + 1))) return new byte[0];
    }
    // Consume each character
    for (int i = 0; i < msg.length(); i++) {
      char c = msg.charAt(i);
      int val = base64KeyChars.indexOf(c);
      if (val == -1) {
        // invalid chars, return nothing
        return new byte[0];
      } else if (i == msg.length() - 1) {
        // The last character fills only the bits left in the current byte; for example at position
        // 13, remaining is 5 and 3 bits are still free.
        final int remaining = baos.getPosition() % 8;
        if (remaining == 0)
          // previous output was byte-aligned, but we have another character
          return new byte[0];
        int existingShift = 8 - remaining;
        int wastedBits = val >> existingShift;
        if (wastedBits > 0) {
          //asking for more bits than available, invalid, return nothing
          return new byte[0];
        }
        // byte-align the result
        int alignedValue = val << remaining;
        byte[] alignedBytes = {(byte) alignedValue};
        baos.writeBits(alignedBytes, 0, existingShift);
      } else if (val == 0x3C) {
        byte[] byte1 = {(byte) 0xF0 };
        // value 60 is written with 5 bits: 1 1 1 1 0
        baos.writeBits(byte1, 0, 5);
      } else if (val == 0x3D) {
        // value 61 is written with 5 bits: 1 1 1 1 1
        byte[] byte1 = {(byte) 0xF8 };
        baos.writeBits(byte1, 0, 5);
      } else {
        // normal processing
        byte[] byte1 = { (byte) val };
        // only consume 6 bits
        baos.writeBits(byte1, 2, 6);
      }
    }
    // truncate excess bits
    long baosSize = baos.getPosition() / 8;
    // Only whole bytes are returned; any trailing bits past the last full byte are dropped.
    UnsignedInteger[] bytes = new UnsignedInteger[(int) baosSize];
    for (int i = 0; i < baosSize; i++) {
      bytes[i] = UnsignedInteger.fromIntBits(0);
    }
    baos.seek(0, BitBuffer.SeekMode.SET);
    baos.readBits(bytes, 0, (int) baosSize * 8);
    byte[] ret = new byte[(int) baosSize];
    for (int i = 0; i < baosSize; i++) {
      ret[i] = bytes[i].byteValue();
    }
    return ret;
  }
}
