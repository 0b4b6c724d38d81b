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
