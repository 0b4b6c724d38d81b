package z6;

/**
 * What a preview surface is handed when its camera waits for it (PreviewSurfaceBase.extra); the
 * only kind there is is m5.CameraController.
 */
public interface CameraRequest {
}
