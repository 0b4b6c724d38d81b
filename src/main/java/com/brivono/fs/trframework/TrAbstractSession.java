package com.brivono.fs.trframework;

import crypto.CmacSigner;

/**
 * Base for sessions, built on the CMAC signer. It is instantiable because resetSharedFramework
 * creates one (Class.newInstance) to tell the store which framework type it resets.
 */
public class TrAbstractSession extends CmacSigner {
}
