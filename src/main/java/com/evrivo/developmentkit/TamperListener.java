/*
 * Callback that receives an integer feedback value when tampering or intrusion is detected.
 */
package com.evrivo.developmentkit;

public interface TamperListener {
    void onTamperAndIntrusionDetected(int feedback);
}
