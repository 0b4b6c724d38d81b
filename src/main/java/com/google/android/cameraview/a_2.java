package com.google.android.cameraview;

import android.os.Handler;

/**
 * The camera of kind 2 that a preview surface reports to (PreviewSurfaceBase.notifyReady). Its
 * implementations are not part of this repository; the members are the ones the callers use.
 */
public abstract class a_2 {

    /** True while the camera is busy; the surface-ready work is then posted to c instead. */
    public boolean G;
    /** The camera's own thread. */
    public Handler c;

    /** Starts using the surface that has become ready. */
    public abstract void o0();
}
