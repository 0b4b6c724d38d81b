package com.oblevex.justinmobile.obscured;

/** A state whose name is written to the log. */
public interface DebugLog extends NamedState {
}
