/*
 * Stand-in for React Native's native runtime: a Robolectric shadow. Puts go to the Java map of
 * ShadowReadableNativeMap instead of libreactnativejni, which cannot load on the JVM; numbers are
 * kept as doubles, as JS numbers are.
 */
package rnhost;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WritableNativeMap.class)
public class ShadowWritableNativeMap extends ShadowReadableNativeMap {

    @Implementation
    protected static HybridData initHybrid() {
        return null;
    }

    @Implementation
    public void putBoolean(String key, boolean value) {
        entries.put(key, value);
    }

    @Implementation
    public void putDouble(String key, double value) {
        entries.put(key, value);
    }

    @Implementation
    public void putInt(String key, int value) {
        entries.put(key, (double) value);
    }

    @Implementation
    public void putNull(String key) {
        entries.put(key, null);
    }

    @Implementation
    public void putString(String key, String value) {
        entries.put(key, value);
    }

    @Implementation
    protected void putNativeMap(String key, ReadableNativeMap map) {
        entries.put(key, map);
    }

    @Implementation
    protected void putNativeArray(String key, ReadableNativeArray array) {
        entries.put(key, array);
    }
}
