/*
 * Stand-in for React Native's native libraries: a Robolectric shadow. No .so file can load on the
 * JVM, so SoLoader starts in its own test mode, where every library "loads" without native code;
 * React Native's Java classes then run, and its JS engine is never started (JsBridge plays the JS
 * side instead).
 */
package rnhost;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    public static void init(Context context, boolean nativeExopackage) {
        SoLoader.setInTestMode();
    }
}
