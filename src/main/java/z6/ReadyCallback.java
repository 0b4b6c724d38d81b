package z6;

import com.google.android.cameraview.a_2;

import m5.CameraController;

/**
 * The deferred form of PreviewSurfaceBase.notifyReady for kind-2 cameras: posted to the camera's
 * handler while it is busy (a_2.G), it runs the surface-ready work there later.
 */
public final class ReadyCallback implements Runnable {

    public final CameraController controller;
    public final int kind;

    public ReadyCallback(CameraController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            a_2 camera = (a_2) controller.target;
            synchronized (camera) {
                camera.o0();
            }
        }
    }
}
