/*
 * Stand-in for React Native's native runtime: a Robolectric shadow. The bridge's native libraries
 * cannot load on the JVM, so its static initialisation loads nothing.
 */
package rnhost;

import com.facebook.react.bridge.ReactBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ReactBridge.class)
public class ShadowReactBridge {

    @Implementation
    public static void staticInit() {
    }
}
