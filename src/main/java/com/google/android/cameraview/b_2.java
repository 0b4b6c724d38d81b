package com.google.android.cameraview;

/**
 * The camera of every kind other than 2 that a preview surface reports to
 * (PreviewSurfaceBase.notifyReady). Its implementations are not part of this repository.
 */
public abstract class b_2 {

    /** Starts using the surface that has become ready. */
    public abstract void c0();
}
