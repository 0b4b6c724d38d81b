/*
 * Keeps a process-wide on/off map keyed by Feature. The map is created lazily, with double-checked
 * locking, by whichever static method runs first. A feature that was never set reads as disabled.
 * Only creating the instance is synchronized, and reads and writes go to a plain HashMap.
 */
package com.oblevex.justinmobile.obscured;

import java.util.HashMap;
import java.util.Set;

public class FeatureFlags {

    public enum Feature {
        None,
        HCE,
        BLE
    }

    public static volatile FeatureFlags instance;
    public static HashMap<Feature, Boolean> enabledMap;

    /**
     * Building another FeatureFlags directly replaces the shared static map, and every flag set so
     * far is lost.
     */
    public FeatureFlags() {
        enabledMap = new HashMap<>();
    }

    public static boolean isEnabled(Feature feature) {
        ensureInstance();
        return !enabledMap.containsKey(feature) ? false : enabledMap.get(feature).booleanValue();
    }

    public static void ensureInstance() {
        if (instance == null) {
            synchronized (FeatureFlags.class) {
                if (instance == null) {
                    instance = new FeatureFlags();
                    enabledMap = new HashMap<>();
                }
            }
        }
    }

    public static void setEnabled(Feature feature, boolean enabled) {
        ensureInstance();
        enabledMap.put(feature, Boolean.valueOf(enabled));
    }

    public static Set<Feature> getKeys() {
        ensureInstance();
        // The result is a live view of the shared map, so later setEnabled calls show up in it.
        return enabledMap.keySet();
    }
}
