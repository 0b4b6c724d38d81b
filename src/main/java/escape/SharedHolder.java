/*
 * Holds one ModeSelector built with 7, created at class load and shared.
 */
package escape;

import support.ModeSelector;

public abstract class SharedHolder {
   public static final ModeSelector shared = new ModeSelector(7);
}
