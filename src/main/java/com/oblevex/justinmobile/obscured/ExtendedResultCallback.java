package com.oblevex.justinmobile.obscured;

/**
 * Adds nothing to ResultCallback2; it only serves as a marker type.
 */
public interface ExtendedResultCallback extends ResultCallback2 {
}
