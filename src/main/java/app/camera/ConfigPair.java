/*
 * Holds two UseCaseConfig values side by side in public fields that the constructor sets and
 * callers may reassign.
 */
package app.camera;

import androidx.camera.core.impl.UseCaseConfig;

public final class ConfigPair {
   public UseCaseConfig first;
   public UseCaseConfig second;

   public ConfigPair(UseCaseConfig first, UseCaseConfig second) {
      this.first = first;
      this.second = second;
   }
}
