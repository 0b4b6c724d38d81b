/*
 * A callback for a SurfaceRequest result that frees the Surface and SurfaceTexture given at
 * construction once the request reports its outcome.
 */
package app.camera;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.camera.core.SurfaceRequest;
import androidx.core.util.Consumer;

public final class SurfaceReleaser implements Consumer<SurfaceRequest.Result> {
   public final Surface surface;
   public final SurfaceTexture surfaceTexture;

   public SurfaceReleaser(Surface surface, SurfaceTexture surfaceTexture) {
      this.surface = surface;
      this.surfaceTexture = surfaceTexture;
   }

   @Override
   public void accept(SurfaceRequest.Result result) {
      // The result is ignored, so both objects are released whatever the outcome; the Surface is
      // released before its texture.
      surface.release();
      surfaceTexture.release();
   }
}
