/*
 * Exposes a ByteBuffer as an InputStream that consumes bytes from the buffer's current position
 * onward.
 */
package milelia.util;

import java.io.InputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public final class ByteBufferInputStream extends InputStream {

  public ByteBuffer buf;

  public ByteBufferInputStream(ByteBuffer buf) {
    this.buf = buf;
  }

  @Override
  public final int read() {
    try {
      // Masking to 0-255 means -1 is returned only once the buffer is exhausted.
      return buf.get() & 255;
    } catch (BufferUnderflowException e) {
      return -1;
    }
  }
}
