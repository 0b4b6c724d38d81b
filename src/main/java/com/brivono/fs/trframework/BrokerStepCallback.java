/*
 * A mode-selected callback for further TRBrokerSession steps. invoke sends the first queued packet
 * of session.crypto.packets. onResponse parses a device status reply into session.deviceStatus and
 * finishes with a code derived from the status byte. onComplete sends a prepared command and hands
 * the next step to a BrokerResponseHandler: mode 3 when waiting for a reply, otherwise mode 5.
 * Only onComplete looks at mode.
 */
package com.brivono.fs.trframework;

import com.evrivo.developmentkit.Endian;

import java.util.Objects;

public final class BrokerStepCallback implements TRBrokerSession$PrepareCommandDelegate, SafeIntAction, DataCallback {
    public final int mode;
    public final TRBrokerSession session;
    public final SafeIntAction callback;

    @Override
    public final void invoke(int n) {
        TRBrokerSession session = this.session;
        SafeIntAction callback = this.callback;
        Objects.requireNonNull(session);
        if (n != 0) {
            session.fail(n);
        } else {
            CommandBuffer commandPacket = new CommandBuffer(11, 11);
            // Only the first entry of crypto.packets is sent, so the list must hold at least one
            // byte array.
            commandPacket.addPayload((byte[]) session.crypto.packets.get(0));
            session.sendPacket(commandPacket, callback);
        }
    }

    @Override
    public final void onResponse(int n, byte[] byArray) {
        TRBrokerSession session = this.session;
        SafeIntAction callback = this.callback;
        Objects.requireNonNull(session);
        if (n != 0) {
            TRBrokerSession.finish(callback, n);
        } else {
            if (byArray != null) {
                byte status = byArray[2];
                Endian.readUInt32(1, byArray, 3);
                Endian.readUnsignedInt(byArray, 7);
                // The name is a zero-terminated string starting at offset 11.
                int length = byArray.length;
                int nameLength = 0;
                // Counts bytes up to the first zero or the end of the array; bytes 'A','B',0 at
                // offsets 11 to 13 give nameLength 2.
                for (int index = 11; index < length && byArray[index] != 0; index++) {
                    nameLength++;
                }
                byte[] nameBytes = new byte[nameLength];
                System.arraycopy(byArray, 11, nameBytes, 0, nameLength);
                try {
                    new String(nameBytes, "UTF-8");
                } catch (Exception exception) {
                }
                int offset;
                // A retryCount of 3 pins the next field at offset 108; otherwise it starts just
                // past the name's terminator, 11 + nameLength + 1, which is 14 for nameLength 2.
                if (session.crypto.retryCount == 3) {
                    offset = 108;
                } else {
                    offset = nameLength + 1 + 11;
                }
                Endian.readUInt32(1, byArray, offset);
                offset += 4;
                Endian.readUnsignedInt(byArray, offset);
                // The version lies 8 bytes past the field start (4-byte value, then 2 + 2 more
                // bytes); with offset 14 the version bytes are 22 to 25.
                int versionOffset = offset + 2 + 2;
                byte versionByte3 = byArray[versionOffset + 3];
                byte versionByte2 = byArray[versionOffset + 2];
                byte versionByte1 = byArray[versionOffset + 1];
                byte versionByte0 = byArray[versionOffset + 0];
                int trackingType = DKDownloadType.Tracking.value;
                System.currentTimeMillis();
                long serialNumber = session.connection.serialNumber;
                int extraType = DKDownloadType.Extra.value;
                // The version bytes are kept as the raw status; a nonzero device status byte is
                // reported as a device error (0x9000 + status).
                session.deviceStatus.rawBytes = new byte[]{versionByte0, versionByte1, versionByte2, versionByte3};
                session.deviceStatus.lastUpdateTime = System.currentTimeMillis();
                // Masking with 0xFF keeps negative bytes positive: status 0x05 gives 0x9005 and
                // status 0xF0 gives 0x90F0, each mapped through errorCodeFor.
                TRBrokerSession.finish(callback, session.errorCodeFor(status == 0 ? 0 : 0x9000 + (status & 0xFF)));
                return;
            }
            // A success code with no payload is turned into the code errorCodeFor gives for 39679.
            TRBrokerSession.finish(callback, session.errorCodeFor(39679));
        }
    }

    @Override
    public final void onComplete(int n, CommandBuffer commandPacket) {
        switch (mode) {
            case 0:
                {
                    TRBrokerSession session = this.session;
                    SafeIntAction callback = this.callback;
                    Objects.requireNonNull(session);
                    if (n != 0) {
                        TRBrokerSession.finish(callback, n);
                    } else {
                        // BrokerResponseHandler does not test mode 3, so its default branches
                        // handle the reply.
                        session.sendPacketWithReply(commandPacket, new BrokerResponseHandler(session, callback, 3));
                    }
                    return;
                }
            default:
                {
                    TRBrokerSession session = this.session;
                    SafeIntAction callback = this.callback;
                    Objects.requireNonNull(session);
                    if (n != 0) {
                        // Unlike mode 0, this path reports errors straight to the callback and not
                        // through TRBrokerSession.finish.
                        callback.invoke(n);
                    } else {
                        // Mode 5 is likewise untested in BrokerResponseHandler, so the result goes
                        // to its default branches.
                        session.sendPacket(commandPacket, new BrokerResponseHandler(session, callback, 5));
                    }
                    return;
                }
        }
    }

    public BrokerStepCallback(TRBrokerSession brokerSession, SafeIntAction safeIntAction, int n) {
        this.mode = n;
        this.session = brokerSession;
        this.callback = safeIntAction;
    }
}
