/*
 * Adds a name() accessor on top of the NamedValue contract.
 */
package com.oblevex.justinmobile.obscured;

public interface Event2 extends NamedValue {
    String name();
}
