package com.oblevex.justinmobile.obscured;

/**
 * Adds nothing to OpeningResultCallback; it only serves as a marker type.
 */
public interface ExtendedResultCallback extends OpeningResultCallback {
}
