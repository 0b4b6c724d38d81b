/*
 * Packet field that also copies a 10-byte serial from its buffer after the leading value.
 */
package com.brivono.fs.trframework;

import com.evrivo.developmentkit.CommandBuilder;

public final class SerialNumberField extends PacketField {
	public final byte[] serialBytes;

	public SerialNumberField() {
		super(12);
		serialBytes = new byte[10];
	}

	@Override
	public final void execute() {
		value = CommandBuilder.readValue(1, buffer, 0);
		// Copies buffer bytes 2 through 11.
		System.arraycopy(buffer, 2, serialBytes, 0, serialBytes.length);
	}
}
