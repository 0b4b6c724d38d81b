/*
 * Base for discovery delegates that carries a mutable framework reference.
 */
package com.brivono.fs.trframework;

public abstract class DiscoveryDelegateBase implements TRDiscoveryRequest.TRDiscoveryDelegate {
   public TRFramework framework;
}
