/*
 * Stand-in for React Native's native runtime: a Robolectric shadow. Pushes go to the Java list of
 * ShadowReadableNativeArray instead of libreactnativejni, which cannot load on the JVM; numbers are
 * kept as doubles, as JS numbers are.
 */
package rnhost;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableNativeArray;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WritableNativeArray.class)
public class ShadowWritableNativeArray extends ShadowReadableNativeArray {

    @Implementation
    protected static HybridData initHybrid() {
        return null;
    }

    @Implementation
    public void pushNull() {
        values.add(null);
    }

    @Implementation
    public void pushBoolean(boolean value) {
        values.add(value);
    }

    @Implementation
    public void pushDouble(double value) {
        values.add(value);
    }

    @Implementation
    public void pushInt(int value) {
        values.add((double) value);
    }

    @Implementation
    public void pushString(String value) {
        values.add(value);
    }

    @Implementation
    protected void pushNativeArray(ReadableNativeArray array) {
        values.add(array);
    }

    @Implementation
    protected void pushNativeMap(ReadableNativeMap map) {
        values.add(map);
    }
}
