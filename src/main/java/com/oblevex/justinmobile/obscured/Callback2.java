package com.oblevex.justinmobile.obscured;

/**
 * Marker interface for callbacks.
 */
public interface Callback2 {

}
