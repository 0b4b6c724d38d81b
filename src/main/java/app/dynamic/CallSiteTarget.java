package app.dynamic;

import java.lang.invoke.MethodHandle;

/**
 * A resolved dynamic call site: the handle to cache, the target handle and whether the site's
 * target may be set to it. NullCallSite is the shared empty one.
 */
public class CallSiteTarget {
    public final MethodHandle cachedMethodHandle;
    public final MethodHandle targetMethodHandle;
    public final boolean canSetTarget;

    public CallSiteTarget(MethodHandle cachedMethodHandle, MethodHandle targetMethodHandle, boolean canSetTarget) {
        this.cachedMethodHandle = cachedMethodHandle;
        this.targetMethodHandle = targetMethodHandle;
        this.canSetTarget = canSetTarget;
    }
}
