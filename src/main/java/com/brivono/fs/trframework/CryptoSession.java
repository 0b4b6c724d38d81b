package com.brivono.fs.trframework;

import java.util.ArrayList;

import com.evrivo.developmentkit.CommandBuilder;

/**
 * Mutable state for one secure exchange with a device.
 */
public final class CryptoSession {
    public byte[] buffer;
    public int attempts;
    public byte[] cipherKey;
    public ArrayList queue;
    public byte[] challenge;
    public boolean authenticated;
    public byte[] sessionKey;
    public byte[] ivSeed;
    public String errorText;
    public long sequence;
    public byte[] payload;
    public CommandBuffer pendingCommand;
    public String label;
    public boolean complete;
    public byte[] deviceNonce;
    public byte flags;
    public Integer lastStatus;
    public boolean useEncryption;
    public byte[] macKey;
    public byte[] digest;
    public long counter;
    public int state;
    public byte[] randomKey;
    public byte[] responseBytes;
    public int version;
    public int retryCount;
    /**
     * RTC cookie fetched from the server for a remote clock update, and the time it carries.
     */
    public byte[] cookie;
    public long cookieTime;
    /**
     * Session key the lock handed out in its authentication reply.
     */
    public byte[] cryptoKey;
    /**
     * Crypto mode negotiated for the session; mode 2 switches on the extended command set.
     */
    public int mode;
    public boolean extendedMode;
    /**
     * The frame currently waiting for its reply; replies are matched against its opcodes.
     */
    public CommandBuffer currentCommand;
    /**
     * Long-term key shared with the lock, the base of the per-session MAC key.
     */
    public byte[] masterKey;
    /**
     * Prepared credential packets, sent in order by the authentication step.
     */
    public ArrayList packets = new ArrayList();
    /**
     * How many audit log entries to read back after an operation when the request asks for it.
     */
    public int backreadCount = 10;
    /**
     * Challenge/response authentication state of tethered and ECC sessions.
     */
    public int authMode;
    public boolean authenticating;
    public byte[] nonce;
    public byte[] hostId;
    public byte[] deviceId;
    public int keyId;
    public byte[] pendingChallenge;
    /**
     * Data the host proves itself with in the challenge response.
     */
    public byte[] authData;

    {
        // Defaults are protocol version 2 with encryption on and three retries.
        this.version = 2;
        this.useEncryption = true;
        this.state = 0;
        this.attempts = 0;
        this.lastStatus = null;
        this.randomKey = new byte[16];
        // Keys start as all-0xFF placeholders until real keys are set.
        CommandBuilder.fill(this.randomKey, 0, 16, (byte) 0xFF);
        this.macKey = new byte[32];
        CommandBuilder.fill(this.macKey, 0, 32, (byte) 0xFF);
        this.retryCount = 3;
    }
}
