/*
 * Task whose execute reads an int value from offset 0 of the inherited buffer.
 */
package com.brivono.fs.trframework;

import com.evrivo.developmentkit.CommandBuilder;

public class PacketField extends BufferedTask {
	public int value;

	public PacketField() {
		super(2);
	}

	public PacketField(int variant) {
		// The variant argument is ignored; this form always passes 12 to the base constructor.
		super(12);
	}

	@Override
	public void execute() {
		value = CommandBuilder.readValue(1, buffer, 0);
	}
}
