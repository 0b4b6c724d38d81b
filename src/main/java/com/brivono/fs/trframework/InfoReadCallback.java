package com.brivono.fs.trframework;

/**
 * Parses an info block into the config and continues with next. The advanced beacon block has the
 * extended beacon layout, so ExtendedConfigReader does the parsing.
 */
public final class InfoReadCallback implements MemoryReadCallback {
    public final BrokerInfoType type;
    public final TRBrokerConfig config;
    public final SafeIntAction next;
    public final int kind;

    public InfoReadCallback(BrokerInfoType type, TRBrokerConfig config, SafeIntAction next, int kind) {
        this.type = type;
        this.config = config;
        this.next = next;
        this.kind = kind;
    }

    @Override
    public final void onData(int status, byte[] data) {
        new ExtendedConfigReader(type.region, config, next, kind).onData(status, data);
    }
}
