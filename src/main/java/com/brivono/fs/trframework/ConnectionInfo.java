package com.brivono.fs.trframework;

/**
 * What the lock told the session about itself during one connection: versions, ids and clocks
 * from the authentication reply, plus link facts such as whether the MTU was negotiated.
 */
public final class ConnectionInfo {
    /**
     * Lock clock in seconds, from the authentication reply (or the RTC cookie after an update).
     */
    public long deviceTime;
    /**
     * Lock clock reported by the last operation reply, 0 when the reply carried none.
     */
    public long reportedTime;
    public short majorVersion;
    public short minorVersion;
    public short buildVersion;
    public long serialNumber;
    public long deviceId;
    /**
     * The 11-byte key block of the authentication reply.
     */
    public byte[] keyBlock;
    /**
     * The whole authentication reply, kept for diagnostics.
     */
    public byte[] rawResponse;
    /**
     * Session mode type derived from the crypto mode; its type is whatever ModeTypes hands out.
     */
    public Object modeType;
    /**
     * Local wall-clock time in milliseconds when authentication succeeded.
     */
    public long authTime;
    public boolean mtuNegotiated;
    /**
     * Connection mode of the link (1 plain, 2 standard, 3 tethered, 4 ECC).
     */
    public int connectionMode;
    /**
     * Result code of the last command run over this connection.
     */
    public int lastResult;
    /**
     * The session this connection belongs to.
     */
    public TRBrokerSession session;
    public final CommandTimings timings = new CommandTimings();

    /**
     * Forgets everything learned on an earlier connection; the session reuses this object.
     */
    public final void reset() {
        deviceTime = 0L;
        reportedTime = 0L;
        majorVersion = 0;
        minorVersion = 0;
        buildVersion = 0;
        serialNumber = 0L;
        deviceId = 0L;
        keyBlock = null;
        rawResponse = null;
        modeType = null;
        authTime = 0L;
        mtuNegotiated = false;
        lastResult = 0;
        timings.reset();
    }
}
