package com.brivono.fs.trframework;

/**
 * A host command for the device behind the lock (OSDP or custom protocol): the app supplies the
 * raw bytes, the session carries them in a CommandBuffer.
 */
public final class OsdpCommand {
    public final CommandBuffer packet;

    public OsdpCommand(int command, int response) {
        this.packet = new CommandBuffer(command, response);
    }

    public OsdpCommand(CommandBuffer packet) {
        this.packet = packet;
    }

    public final void setData(byte[] data) {
        packet.setPayload(data);
    }

    public final CommandBuffer toPacket() {
        return packet;
    }
}
