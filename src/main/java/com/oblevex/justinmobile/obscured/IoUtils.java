package com.oblevex.justinmobile.obscured;

/** The I/O helpers that {@link FileUtils} registers with {@link ClassRegistry}. */
public final class IoUtils {
}
