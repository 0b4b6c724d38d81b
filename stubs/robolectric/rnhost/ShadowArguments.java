/*
 * Stand-in for React Native's native runtime: a Robolectric shadow. The real Arguments builds
 * WritableNativeMap/WritableNativeArray, whose storage lives in libreactnativejni, which cannot load
 * on the JVM; the Java-only map and array that React Native ships hold the same data.
 */
package rnhost;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Arguments.class)
public class ShadowArguments {

    @Implementation
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    @Implementation
    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
