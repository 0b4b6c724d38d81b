package com.oblevex.justinmobile.obscured;

/** The mobile protocol stack over a key supplier: one command packet in, its answer out. */
public class HceStack {

    public final MobileProtocolLayer protocolLayer;

    public HceStack(HceStackLayer keyProvider, Callback transport) {
        this.protocolLayer = new MobileProtocolLayer(transport, keyProvider);
    }

    /** Answers a packet; tags are read and written within the key session the OPEN command (or a BLE session) began. */
    public byte[] process(byte[] packet) {
        return protocolLayer.processPacket(packet, true);
    }
}
