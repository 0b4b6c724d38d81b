/*
 * Provides one shared CallSiteTarget built from two nulls and false, reached through INSTANCE.
 */
package app.dynamic;

public final class NullCallSite extends CallSiteTarget {

    public static final NullCallSite INSTANCE = new NullCallSite();

    public NullCallSite() {
        super(null, null, false);
    }
}
