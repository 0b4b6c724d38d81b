/*
 * Stand-in for React Native's native runtime: a Robolectric shadow. A native array keeps its
 * values in libreactnativejni, which cannot load on the JVM; here they are kept in a Java list,
 * and React Native's own Java code reads them from it.
 */
package rnhost;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(ReadableNativeArray.class)
public class ShadowReadableNativeArray {

    protected final List<Object> values = new ArrayList<>();

    @Implementation
    protected Object[] importArray() {
        return values.toArray();
    }

    @Implementation
    protected Object[] importTypeArray() {
        Object[] types = new Object[values.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = typeOf(values.get(i));
        }
        return types;
    }

    static ReadableType typeOf(Object value) {
        return value == null ? ReadableType.Null
                : value instanceof Boolean ? ReadableType.Boolean
                : value instanceof Number ? ReadableType.Number
                : value instanceof String ? ReadableType.String
                : value instanceof ReadableMap ? ReadableType.Map
                : ReadableType.Array;
    }
}
