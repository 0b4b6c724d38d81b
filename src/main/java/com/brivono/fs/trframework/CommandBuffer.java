package com.brivono.fs.trframework;

import com.evrivo.developmentkit.CommandBuilder;

import checks.DataChecks;
import math.MathHelper;
import utils.ByteUtils;

// Builds and parses command frames.
public final class CommandBuffer {
    public int buffercommand;
    // Write position, and the frame length once parsed.
    public int bufferstart = 0;
    public int phase;
    /**
     * Starts at 1024 bytes and grows on demand through ensureCapacity.
     */
    public byte[] data = new byte[1024];
    public int targInt;
    public int bufferobject;
    /**
     * Command byte of the frame, the response opcode the lock answers with, and the opcode of its
     * error reply. responseCode is the same opcode as responseCommand under the name the ECC path
     * uses.
     */
    public int command;
    public int responseCommand;
    public int responseCode;
    public int errorCommand = ERROR_RESPONSE;
    /**
     * Sequence number the session stamped on the frame when it was sent; a wrapper frame keeps the
     * sequence of the frame it carries.
     */
    public int sequence;

    /**
     * Opcode of the lock's error reply: [0x7F][sub-status], reported as 0x9000 + sub-status.
     */
    public static final int ERROR_RESPONSE = 0x7F;

    /**
     * Both codes pass through toWireValue, and the converted command becomes the first byte of the
     * frame.
     */
    public CommandBuffer(int command, int response) {
        int code = MathHelper.toWireValue(command);
        this.targInt = code;
        buffercommand = code;
        phase = MathHelper.toWireValue(response);
        bufferobject = code;
        putByte(code);
        this.command = code;
        this.responseCommand = this.responseCode = phase;
        MathHelper.describe(command);
        MathHelper.describe(response);
        int logLevel = ProtocolLogConfig.logLevel;
    }

    public final void putByte(int value) {
        ensureCapacity(1);
        int position = this.bufferstart;
        CommandBuilder.writeByte(data, position, value);
        this.bufferstart = position + 1;
    }

    public final void putShort(int value, int order) {
        ensureCapacity(2);
        int position = this.bufferstart;
        CommandBuilder.writeShort(order, data, position, value);
        this.bufferstart = position + 2;
    }

    public final void putBytes(byte[] bytes) {
        ensureCapacity(bytes.length);
        int position = this.bufferstart;
        byte[] data = this.data;
        int length = bytes.length;
        System.arraycopy(bytes, 0, data, position, length);
        this.bufferstart = position + length;
    }

    /**
     * Returns only bytes 0 to bufferstart. It never returns null: if the copy fails, the result is
     * an empty array.
     */
    public final byte[] toByteArray() {
        byte[] bytes;
        try {
            bytes = ByteUtils.copyRange(this.data, 0, bufferstart);
        } catch (Exception e) {
            int logLevel = ProtocolLogConfig.logLevel;
            bytes = null;
        }
        return bytes == null ? new byte[0] : bytes;
    }

    /**
     * From 1024 bytes with 1000 written, adding 100 grows the array to 2048, while adding 3000
     * grows it to 4000.
     */
    public final void ensureCapacity(int count) {
        int position = this.bufferstart;
        byte[] data = this.data;
        if (count + position > data.length) {
            // Doubling alone may not be enough for a large append.
            byte[] grown = new byte[Math.max(data.length * 2, count + position)];
            System.arraycopy(data, 0, grown, 0, position);
            this.data = grown;
        }
    }

    /**
     * Here phase and buffercommand both take the response type, and targInt takes the command
     * type.
     */
    public CommandBuffer(NextGenProtocol$TypeMsg type, NextGenProtocol$TypeMsg responseType, int bufferobject) {
        this.targInt = type.getNumber();
        phase = buffercommand = responseType.getNumber();
        this.bufferobject = bufferobject;
        this.sequence = bufferobject;
        this.command = this.targInt;
        this.responseCommand = this.responseCode = phase;
        putByte(this.targInt);
        int logLevel = ProtocolLogConfig.logLevel;
    }

    // Parses a received frame; its first byte is the command.
    public CommandBuffer(byte[] bytes) {
        DataChecks.check(bytes);
        int logLevel = ProtocolLogConfig.logLevel;
        byte[] copy = ByteUtils.copy(bytes);
        data = copy;
        // Null or empty input leaves targInt, phase and bufferstart at their defaults.
        if (copy != null && copy.length > 0) {
            byte first = copy[0];
            this.targInt = first;
            bufferobject = first;
            phase = first;
            bufferstart = copy.length;
            command = first & 0xFF;
        }
        // Any other first byte sets phase equal to the command. Only 64 maps to 66.
        if (this.targInt == 64) {
            phase = 66;
        }
        responseCommand = responseCode = phase;
    }

    /**
     * Appends payload bytes after what is already written; null adds nothing.
     */
    public final void addPayload(byte[] payload) {
        if (payload != null) {
            putBytes(payload);
        }
    }

    /**
     * Appends one byte (the low 8 bits of value).
     */
    public final void append(int value) {
        putByte(value);
    }

    /**
     * Replaces the payload, keeping the command byte at offset 0.
     */
    public final void setPayload(byte[] payload) {
        bufferstart = Math.min(bufferstart, 1);
        addPayload(payload);
    }

    /**
     * The frame as sent: the command byte followed by the payload.
     */
    public final byte[] toBytes() {
        return toByteArray();
    }

    /**
     * The payload without the command byte.
     */
    public final byte[] payload() {
        byte[] all = toByteArray();
        byte[] out = new byte[Math.max(0, all.length - 1)];
        if (out.length > 0) {
            System.arraycopy(all, 1, out, 0, out.length);
        }
        return out;
    }
}
