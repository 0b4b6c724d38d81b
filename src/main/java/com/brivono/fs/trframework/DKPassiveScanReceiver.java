/*
 * Handles scan results by sending a local broadcast that asks for a framework instance. It then
 * always returns null instead of a scanner, so this receiver never supplies one itself.
 */
package com.brivono.fs.trframework;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

@TargetApi(26)
public class DKPassiveScanReceiver extends ScanResultReceiver {
	@Override
	public @Nullable BaseBluetoothScanner getScanner(@NonNull Context context) {
		try {
			Intent broadcast = new Intent("com.onity.directkey.framework.notification.NEED_FRAMEWORK_INSTANCE");
			// LocalBroadcastManager delivers the broadcast only within this app's process.
			LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
		} catch (Exception ex) {
			int logLevel = UULogConfig.logLevel;
			synchronized (UULogConfig.class) {
			}
		}
		return null;
	}
}
