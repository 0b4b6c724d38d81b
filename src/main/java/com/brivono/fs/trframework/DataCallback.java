/*
 * Receives a numeric status and the response bytes.
 */
package com.brivono.fs.trframework;

public interface DataCallback {
	void onResponse(int status, byte[] response);
}
