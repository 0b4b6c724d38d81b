package com.brivono.fs.trframework;

/**
 * Delivers an error and the response payload when an operation finishes.
 */
public interface ReplyCallback {
	void onComplete(TRError error, byte[] responsePayload);
}
