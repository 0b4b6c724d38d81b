/*
 * Fixes the default level at 0 and constructs a HandlerWorkerThread with "AppLog" when the class
 * loads.
 */
package com.brivono.fs.trframework;

public abstract class LogSettings {

	public static final int DEFAULT_LEVEL;

	static {
		DEFAULT_LEVEL = 0;
		new HandlerWorkerThread("AppLog");
	}
}
