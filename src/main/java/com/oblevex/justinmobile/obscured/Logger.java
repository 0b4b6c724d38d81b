package com.oblevex.justinmobile.obscured;

import android.util.Log;

/** The SDK's logger: android.util.Log under the simple name of the class it logs for. */
public class Logger {

    public final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void d(String message) {
        Log.d(tag, message);
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void debug(String message, Throwable error) {
        Log.d(tag, message, error);
    }

    public void info(String message) {
        Log.i(tag, message);
    }

    public void w(String message) {
        Log.w(tag, message);
    }

    public void warn(String message) {
        Log.w(tag, message);
    }

    public void warn(String message, Throwable error) {
        Log.w(tag, message, error);
    }

    public void error(String message) {
        Log.e(tag, String.valueOf(message));
    }

    public void error(String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public void severe(String message) {
        Log.e(tag, String.valueOf(message));
    }
}
