package com.oblevex.justinmobile.obscured;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Classes the SDK registers when they load. */
public final class ClassRegistry {

    public static final Set<Class<?>> classes = new CopyOnWriteArraySet<>();

    public static void register(Class<?> type) {
        classes.add(type);
    }
}
