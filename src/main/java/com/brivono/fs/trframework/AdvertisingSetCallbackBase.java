/*
 * Abstract base over the platform's advertising set callback; it adds no members.
 */
package com.brivono.fs.trframework;

import android.bluetooth.le.AdvertisingSetCallback;

public abstract class AdvertisingSetCallbackBase extends AdvertisingSetCallback {
}
