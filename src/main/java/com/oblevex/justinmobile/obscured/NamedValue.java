package com.oblevex.justinmobile.obscured;

/** An event of a state machine, identified by its name. */
public interface NamedValue {
    String name();
}
