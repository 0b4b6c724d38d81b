/*
 * Adds a size field to the buffer-backed base, computed once at construction from the position end
 * minus byteWidth.
 */
package milelia.util;

import androidx.emoji2.text.flatbuffer.FlexBuffers;

public abstract class FlexVector extends PreviewSurfaceBase {
  public final int size;

  public FlexVector(ReadableBuffer buffer, int end, int byteWidth) {
    super(buffer, end, byteWidth);
    this.size = (int) FlexBuffers.d((ReadableBuffer) extra, end - byteWidth, byteWidth);
  }

}
