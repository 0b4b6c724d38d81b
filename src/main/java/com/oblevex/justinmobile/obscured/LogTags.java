package com.oblevex.justinmobile.obscured;

/** Log tags of classes. */
public final class LogTags {

    public static String of(Class<?> type) {
        return type.getSimpleName();
    }
}
