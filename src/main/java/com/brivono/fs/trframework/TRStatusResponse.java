/*
 * Decodes a status reply held in the inherited buffer. execute fills timestamp and flags through
 * CommandBuilder readers and takes byte 5 as the sequence, unsigned from 0 to 255.
 */
package com.brivono.fs.trframework;

import com.evrivo.developmentkit.CommandBuilder;

public final class TRStatusResponse extends BufferedTask {
    public long timestamp;
    public int sequence;
    public int flags;

    @Override
    public final void execute() {
        this.timestamp = CommandBuilder.readLong(1, this.buffer, 0);
        this.flags = CommandBuilder.readInt(this.buffer, 4);
        this.sequence = this.buffer[5] & 255;
    }

    public TRStatusResponse() {
        super(6);
    }
}
