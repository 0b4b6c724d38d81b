/*
 * Callback interface receiving a TRComponentVersion together with an int code.
 */
package com.brivono.fs.trframework;

public interface VersionCallback {
    void onComponentVersion(TRComponentVersion version, int code);
}
