package com.brivono.fs.trframework;

public interface SafeIntAction {

	void invoke(int value);

	/**
	 * Runs the callback and catches any Exception it throws, so a failing callback never reaches
	 * the caller.
	 */
	public static void invokeSafely(SafeIntAction callback, int value) {
		try {
			callback.invoke(value);
		} catch (Exception e) {
			// Callback failures are swallowed; only the log state is touched.
			int level = LogConfig.level;
			synchronized (LogConfig.class) {
			}
		}
	}
}
