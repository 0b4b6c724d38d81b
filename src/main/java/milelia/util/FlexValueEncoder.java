/*
 * Holds one value waiting to be written: a type code, a width or position, a bit-width code and
 * either a long or a double payload. computeBitWidth picks the width code for the value, and
 * packTypeAndWidth combines type and width into one byte.
 */
package milelia.util;

import androidx.emoji2.text.flatbuffer.FlexBuffersBuilder;

public final class FlexValueEncoder {

  public final int type;
  public int width;
  public final int bitWidth;
  public final double value;
  public long longValue;

  public FlexValueEncoder(int width, int type, int bitWidth, long longValue) {
    this.width = width;
    this.type = type;
    this.bitWidth = bitWidth;
    this.longValue = longValue;
    this.value = Double.MIN_VALUE;
  }

  public FlexValueEncoder(int width, int bitWidth, double value) {
    this.width = width;
    this.type = 3;
    this.bitWidth = bitWidth;
    this.value = value;
    this.longValue = Long.MIN_VALUE;
  }

  public static int computeBitWidth(int type, int bitWidth, long longValue, int width, int byteWidth) {
    // Types up to 3 and type 26 keep their own width
    if (type < 4 || type == 26) {
      return bitWidth;
    }
    for (int i = 1; i <= 32; i *= 2) {
      // Pad the offset to i-byte alignment and check whether the result fits in i bytes
      final int newBitwidth =
              FlexBuffersBuilder.e((int) ((width + ((~width + 1) & (i - 1)) - longValue) + i * byteWidth));
      if ((1L << newBitwidth) == i) {
        return newBitwidth;
      }
    }
    return 3;
  }

  public static int bitWidthFor(FlexValueEncoder anyValue, int width, int byteWidth) {
    return computeBitWidth(anyValue.type, anyValue.bitWidth, anyValue.longValue, width, byteWidth);
  }

  public byte packTypeAndWidth(int minBitWidth) {
    int bw = this.type <= 3 || this.type == 26 ? Math.max(this.bitWidth, minBitWidth) : this.bitWidth;
    // The type sits above the two low bits that hold the width code; for example type 3 with width
    // code 2 packs to 14.
    return (byte) ((this.type << 2) | bw);
  }
}
