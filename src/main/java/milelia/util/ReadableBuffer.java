/*
 * Random-access read view of a byte buffer: typed reads at absolute indices, its limit, its
 * backing array and string extraction.
 */
package milelia.util;

public interface ReadableBuffer {

    byte get(int index);

    int limit();

    byte[] data();

    float getFloat(int index);

    int getInt(int index);

    long getLong(int index);

    double getDouble(int index);

    short getShort(int index);

    String getString(int start, int length);
}
