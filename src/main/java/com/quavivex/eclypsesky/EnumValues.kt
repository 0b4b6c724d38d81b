package com.quavivex.eclypsesky

/**
 * The constant of an enum coded as [value] in the SDK's data. A value that no constant has cannot
 * be shown, so it fails the parse.
 */
internal inline fun <reified E : Enum<E>> enumOf(value: Int, codeOf: (E) -> Int): E =
        enumValues<E>().firstOrNull { codeOf(it) == value }
                ?: throw IllegalArgumentException("Unknown ${E::class.java.simpleName} value $value")
