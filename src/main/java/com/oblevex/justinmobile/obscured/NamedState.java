package com.oblevex.justinmobile.obscured;

/*
    A state identified by its name.

 */
public interface NamedState {
    /**
     * Used in log output, for example to show the current state of a connection.
     */
    String name();
}
