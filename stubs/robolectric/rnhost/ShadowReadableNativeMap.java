/*
 * Stand-in for React Native's native runtime: a Robolectric shadow. A native map keeps its entries
 * in libreactnativejni, which cannot load on the JVM; here they are kept in a Java map, and React
 * Native's own Java code reads them from it.
 */
package rnhost;

import com.facebook.react.bridge.ReadableNativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Implements(ReadableNativeMap.class)
public class ShadowReadableNativeMap {

    protected final Map<String, Object> entries = new LinkedHashMap<>();

    @Implementation
    protected String[] importKeys() {
        return entries.keySet().toArray(new String[0]);
    }

    @Implementation
    protected Object[] importValues() {
        return entries.values().toArray();
    }

    @Implementation
    protected Object[] importTypes() {
        List<Object> types = new ArrayList<>();
        for (Object value : entries.values()) {
            types.add(ShadowReadableNativeArray.typeOf(value));
        }
        return types.toArray();
    }
}
