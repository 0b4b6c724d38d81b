/*
 * Base class with two modes set by the constructor: mode 0 wraps a ReadableBuffer and two ints and
 * prints itself through the abstract toString(StringBuilder), while mode 1 is the no-argument
 * form. Subclasses supply a preview Surface, view, target class and readiness, and may override
 * the no-op output and size-change hooks.
 */
package milelia.util;

import android.view.Surface;
import android.view.View;

import m5.CameraController;

import z6.CameraRequest;

import z6.ReadyCallback;

public abstract class PreviewSurfaceBase {

    public Object extra;
    public int start;
    public int end;
    public final int mode;

    public PreviewSurfaceBase() {
        mode = 1;
    }

    /**
     * parentWidth is stored in start and byteWidth in end, so FlexVector's (end, byteWidth) land
     * in start and end.
     */
    public PreviewSurfaceBase(ReadableBuffer source, int parentWidth, int byteWidth) {
        mode = 0;
        extra = source;
        start = parentWidth;
        end = byteWidth;
    }

    /**
     * In mode 0 returns the text built by {@link #toString(StringBuilder)}; otherwise the default
     * object description.
     */
    @Override
    public String toString() {
        switch (this.mode) {
            case 0:
                return this.toString(new StringBuilder(128)).toString();

            default:
                return super.toString();
        }
    }

    public final void notifyReady() {
        // extra must hold a CameraController, or the cast throws ClassCastException.
        CameraController controller = (CameraController) (CameraRequest) this.extra;
        switch (controller.kind) {
            // Kind 2 works while holding the target's monitor and, depending on the flag it
            // checks, either runs the work directly or posts a ReadyCallback; other kinds call the
            // target directly.
            case 2:
                synchronized ((com.google.android.cameraview.a_2) controller.target) {
                    if (!((com.google.android.cameraview.a_2) controller.target).G) {
                        ((com.google.android.cameraview.a_2) controller.target).o0();
                    } else {

                        ((com.google.android.cameraview.a_2) controller.target).c.post(new ReadyCallback(controller, 0));
                    }
                }
                return;

            default:
                com.google.android.cameraview.b_2 camera = (com.google.android.cameraview.b_2) controller.target;
                camera.c0();
                return;
        }
    }

    public abstract StringBuilder toString(StringBuilder stringBuilder);

    public abstract Surface getSurface();

    public Object getOutput() {
        return null;
    }

    public abstract Class getTargetClass();

    public abstract boolean isReady();
    public abstract void setDisplayOrientation(int displayOrientation);
    public abstract View getView();

    public void onSizeChanged(int width, int height) {
    }
}
