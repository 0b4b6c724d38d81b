/*
 * Forwards a device completion to the next callback after cancelling the timer registered under
 * tag. Both kinds behave identically, and the record and result are only stringified, with the
 * strings discarded.
 */
package com.brivono.fs.trframework;

import java.util.Objects;

import app.utils.BleResponse;

public final class ChainedCallback implements DeviceCallback {

	public final int kind;
	public final GattManager owner;
	public final String tag;
	public final DeviceCallback next;

	public ChainedCallback(GattManager owner, String tag, DeviceCallback next, int kind) {
		this.kind = kind;
		this.owner = owner;
		this.tag = tag;
		this.next = next;
	}

	@Override
	public final void onCompleted(PeripheralBase record, BleResponse result) {
		switch (kind) {
			case 0: {
				GattManager owner = this.owner;
				Objects.toString(record);
				Objects.toString(result);
				// A null owner throws here, before the timer is cancelled or next is called.
				Objects.requireNonNull(owner);
				UUTimer.cancel(tag);
				next.onCompleted(record, result);
				return;
			}
			default: {
				GattManager owner = this.owner;
				Objects.toString(record);
				Objects.toString(result);
				Objects.requireNonNull(owner);
				UUTimer.cancel(tag);
				next.onCompleted(record, result);
				return;
			}
		}
	}
}
