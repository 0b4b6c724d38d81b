/*
 * Extends the read view with sequential writes of bytes and primitives, plus the current write
 * position.
 */
package milelia.util;

public interface WritableBuffer extends ReadableBuffer {

    void put(byte v);

    void put(byte[] bytes, int offset, int length);

    void putFloat(float v);

    void putInt(int v);

    void putLong(long v);

    void putDouble(double v);

    int writePosition();

    void putShort(short value);
}
