/*
 * Stores every input of one call-site selection and resolves the resulting CallSiteTarget lazily
 * by passing those inputs to IndyInterface.b. The first non-null result is kept in cachedSite, so
 * later resolveCallSite calls return that same object without recomputing it.
 */
package app.dynamic;

import java.lang.invoke.MutableCallSite;

import org.codehaus.groovy.vmplugin.v8.IndyInterface;

public final class IndyCallSiteCache {
    public final MutableCallSite site;
    public final Class senderType;
    public final String methodName;
    public final int callType;
    public final Boolean thisCall;
    public final Boolean safeCall;
    public final Boolean spreadCall;
    public final Object argument;
    public final Object[] arguments;
    public CallSiteTarget cachedSite;
    
    public IndyCallSiteCache(
            final MutableCallSite site,
            final Class senderType,
            final String methodName,
            final int callType,
            final Boolean thisCall,
            final Boolean safeCall,
            final Boolean spreadCall,
            final Object argument,
            final Object[] arguments
    ) {
        this.site = site;
        this.senderType = senderType;
        this.methodName = methodName;
        this.callType = callType;
        this.thisCall = thisCall;
        this.safeCall = safeCall;
        this.spreadCall = spreadCall;
        this.argument = argument;
        this.arguments = arguments;
    }
    
    public final CallSiteTarget resolveCallSite() {
        // A null value means the target has not been resolved, so a null result is computed again
        // on the next call; the check is not synchronized, so concurrent callers may each compute
        // a value.
        if (cachedSite == null) {
            cachedSite = IndyInterface.b(site, senderType, methodName, callType, thisCall, safeCall, spreadCall, arguments);
        }
        return cachedSite;
    }
}
