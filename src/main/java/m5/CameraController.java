package m5;

import z6.CameraRequest;

/**
 * Tells a camera that its preview surface is ready: kind 2 targets a
 * com.google.android.cameraview.a_2, every other kind a b_2 (see PreviewSurfaceBase.notifyReady).
 */
public final class CameraController implements CameraRequest {

    public final Object target;
    public final int kind;

    public CameraController(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }
}
