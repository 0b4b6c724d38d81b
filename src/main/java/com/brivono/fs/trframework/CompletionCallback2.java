package com.brivono.fs.trframework;

/**
 * Delivers an error and the response payload when an operation finishes.
 */
public interface CompletionCallback2 {
	void onComplete(TRError error, byte[] responsePayload);
}
