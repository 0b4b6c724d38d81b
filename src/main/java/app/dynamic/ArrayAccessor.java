/*
 * Presents array work as an IntFunction, with the kind fixed at construction choosing the
 * behaviour. Kinds 0 to 4 read one element of a byte, float, boolean, short or char array and
 * return it boxed. Any other kind treats the stored object as a component Class and allocates a
 * new array of the requested length.
 */
package app.dynamic;

import java.lang.reflect.Array;
import java.util.function.IntFunction;

import org.codehaus.groovy.vmplugin.v8.PluginDefaultGroovyMethods;

public final class ArrayAccessor implements IntFunction {
    /**
     * Chooses the branch in apply; any value outside 0 to 4 takes the default branch, which
     * expects array to hold a Class.
     */
    public final int kind;
    public final Object array;

    public ArrayAccessor(final Object array, final int kind) {
        this.kind = kind;
        this.array = array;
    }

    @Override
    public final Object apply(final int value) {
        // When kind does not match the runtime type of array, the cast throws ClassCastException;
        // an index out of range throws ArrayIndexOutOfBoundsException.
        switch (kind) {
            case 0: {
                byte[] bytes = (byte[]) array;
                // Reading the field makes sure PluginDefaultGroovyMethods is initialized.
                int ignored = PluginDefaultGroovyMethods.c;
                return bytes[value];
            }
            case 1: {
                float[] floats = (float[]) array;
                int ignored = PluginDefaultGroovyMethods.c;
                return floats[value];
            }
            case 2: {
                boolean[] booleans = (boolean[]) array;
                int ignored = PluginDefaultGroovyMethods.c;
                return booleans[value];
            }
            case 3: {
                short[] shorts = (short[]) array;
                int ignored = PluginDefaultGroovyMethods.c;
                return shorts[value];
            }
            case 4: {
                char[] chars = (char[]) array;
                int ignored = PluginDefaultGroovyMethods.c;
                return chars[value];
            }
            // Here value is a length, not an index: with String.class and value 3 this returns a
            // new String[3] of nulls. A negative value makes newInstance throw
            // NegativeArraySizeException, and the Object[] cast holds only for a reference
            // component type.
            default: {
                Class componentType = (Class) array;
                int ignored = PluginDefaultGroovyMethods.c;
                return (Object[]) Array.newInstance(componentType, value);
            }
        }
    }
}
