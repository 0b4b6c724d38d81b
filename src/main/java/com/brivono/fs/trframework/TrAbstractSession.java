package com.brivono.fs.trframework;

import crypto.CmacSigner;

/**
 * Abstract base for sessions, built on the CMAC signer.
 */
public abstract class TrAbstractSession extends CmacSigner {
}
