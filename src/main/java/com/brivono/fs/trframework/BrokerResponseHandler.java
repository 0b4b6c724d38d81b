/*
 * A single callback object whose mode, fixed at construction, selects which step of a
 * TRBrokerSession exchange it handles when entered through invoke, onResponse or either onComplete
 * overload. Each path ends by passing a result to session.fail, session.onStarted,
 * session.sendPacket or TRBrokerSession.finish, together with the stored callback. The default
 * onResponse branch parses a device's authentication reply into session.connection and
 * session.crypto, then hands any trailing bytes to parseCommands. The cookie onComplete stores a
 * cookie and its time, and the default invoke branch later copies that time into deviceTime.
 */
package com.brivono.fs.trframework;

import com.evrivo.developmentkit.Endian;

import app.utils.SharedUtils;
import json.JsonUtils;
import types.ModeTypes;

import java.util.Objects;

public final class BrokerResponseHandler implements DataCallback, TRServer$TRRtcUpdateCookieDelegate, SafeIntAction,
        TRBrokerSession$PrepareCommandDelegate {
    /**
     * Only 0, 2 and 6 are tested, each in a different method; every other value takes that
     * method's default branch, and the cookie onComplete ignores mode.
     */
    public final int mode;
    public final TRBrokerSession session;
    public final SafeIntAction callback;

    @Override
    public final void invoke(int n) {
        switch (mode) {
            case 2:
                {
                    TRBrokerSession session = this.session;
                    SafeIntAction callback = this.callback;
                    // A nonzero code aborts the session through fail; zero continues startup with
                    // the same callback.
                    if (n != 0) {
                        session.fail(n);
                    } else {
                        session.onStarted(callback);
                    }
                    return;
                }
            default:
                {
                    TRBrokerSession session = this.session;
                    SafeIntAction callback = this.callback;
                    Objects.requireNonNull(session);
                    // Only success updates deviceTime, from the cookie time stored by the cookie
                    // onComplete; on failure deviceTime keeps its value.
                    if (n == 0) {
                        session.connection.deviceTime = session.crypto.cookieTime;
                    }
                    TRBrokerSession.finish(callback, n);
                    return;
                }
        }
    }

    @Override
    public final void onResponse(int n, byte[] byArray) {
        int mode = this.mode;
        int noError = 0;
        switch (mode) {
            case 0:
                {
                    TRBrokerSession session = this.session;
                    SafeIntAction callback = this.callback;
                    Objects.requireNonNull(session);
                    if (n != 0) {
                        TRBrokerSession.finish(callback, n);
                    } else {
                        int code;
                        if (byArray == null) {
                            // A success code with no payload is still reported as an error, namely
                            // the code errorCodeFor gives for 39679.
                            code = session.errorCodeFor(39679);
                        } else {
                            ConnectionInfo connection = session.connection;
                            // Reset first so that a short reply reports 0. Worked through: a
                            // 10-byte reply gives the 48-bit value at offset 2, a 12-byte reply is
                            // overwritten by the unsigned 32-bit value at offset 8, and a reply
                            // under 8 bytes leaves 0.
                            connection.reportedTime = 0L;
                            if (byArray.length - 2 >= 6) {
                                connection.reportedTime = Endian.readUInt48(byArray, 2);
                                if (byArray.length - 8 >= 4) {
                                    session.connection.reportedTime = Endian.readUnsignedInt(byArray, 8);
                                }
                            }
                            Endian.formatTime(session.connection.reportedTime);
                            code = session.errorCodeFor(0);
                        }
                        TRBrokerSession.finish(callback, code);
                    }
                    return;
                }
            default:
                {
                    TRBrokerSession session = this.session;
                    SafeIntAction callback = this.callback;
                    Objects.requireNonNull(session);
                    if (n != 0) {
                        TRBrokerSession.finish(callback, n);
                    } else {
                        int code;
                        if (byArray == null) {
                            code = session.errorCodeFor(39679);
                        } else {
                            // The fields below sit at fixed offsets: versions at 2 to 4, serial at
                            // 5, device id at 9, a six-byte time at 17, an 11-byte key block at 23
                            // and 16 response bytes at 34, so the parse expects at least 50 bytes.
                            session.connection.rawResponse = SharedUtils.copyOf(byArray);
                            ConnectionInfo connection = session.connection;
                            connection.modeType = ModeTypes.fromMode(session.crypto.mode);
                            connection.majorVersion = (short) (byArray[2] & 0xff);
                            connection.minorVersion = (short) (byArray[3] & 0xff);
                            connection.buildVersion = (short) (byArray[4] & 0xff);
                            connection.serialNumber = Endian.readUInt32(1, byArray, 5);
                            session.connection.deviceId = Endian.readUInt32(1, byArray, 9);
                            ConnectionInfo firstChecked = session.connection;
                            Endian.readUInt16(1, byArray, 13);
                            Objects.requireNonNull(firstChecked);
                            ConnectionInfo secondChecked = session.connection;
                            Endian.readUInt16(1, byArray, 15);
                            Objects.requireNonNull(secondChecked);
                            session.connection.deviceTime = Endian.readUInt48(byArray, 17);
                            session.connection.keyBlock = SharedUtils.copyOfRange(byArray, 23, 11);
                            long serialNumber = session.connection.serialNumber;
                            ModuleCapabilities moduleCapabilities = ModuleCapabilities.fromResponse(session.context);
                            // With capabilities type 0 the build version decides (4 or higher);
                            // otherwise verboseOutput decides. When chosen, deviceTime becomes the
                            // unsigned 32-bit value at key-block offset 7, i.e. reply byte 30.
                            // Type 0 with build 3 keeps the time from offset 17.
                            if (moduleCapabilities.type == 0 ? session.connection.buildVersion >= 4 : moduleCapabilities.verboseOutput) {
                                long keyTime = Endian.readUnsignedInt(session.connection.keyBlock, 7);
                                Endian.formatTime(session.connection.deviceTime);
                                Endian.formatTime(keyTime);
                                session.connection.deviceTime = keyTime;
                            }
                            session.crypto.responseBytes = SharedUtils.copyOfRange(byArray, 34, 16);
                            CryptoSession crypto = session.crypto;
                            byte[] responseBytes = crypto.responseBytes;
                            // 34 + 16 = 50, where any trailing command bytes begin.
                            int offset = 34 + responseBytes.length;
                            // cryptoKey gets its own copy, separate from responseBytes.
                            crypto.cryptoKey = SharedUtils.copyOf(responseBytes);
                            session.connection.authTime = System.currentTimeMillis();
                            CryptoSession cookieSession = session.crypto;
                            // A fresh authentication drops any earlier cookie, so the default
                            // invoke branch sees cookieTime 0 until the cookie onComplete stores a
                            // new one.
                            cookieSession.cookie = null;
                            cookieSession.cookieTime = 0L;
                            session.syncDeviceTime(session.connection.deviceTime);
                            CryptoSession modeSession = session.crypto;
                            // Crypto mode 2 switches extendedMode on; other modes leave it
                            // unchanged.
                            if (2 == modeSession.mode) {
                                modeSession.extendedMode = true;
                            }
                            int remaining = byArray.length - offset;
                            // Bytes past offset 50 go to parseCommands and its result passes
                            // through errorCodeFor; a 58-byte reply parses 8 bytes, and an exact
                            // 50-byte reply yields errorCodeFor(0).
                            code = session.errorCodeFor(remaining > 0 ? session.parseCommands(SharedUtils.copyOfRange(byArray, offset, remaining)) : noError);
                        }
                        TRBrokerSession.finish(callback, code);
                    }
                    return;
                }
        }
    }

    @Override
    public final void onComplete(int n, CommandBuffer commandPacket) {
        switch (mode) {
            // Both branches behave the same: an error ends the step, and success sends the
            // prepared packet with the callback.
            case 6:
                {
                    TRBrokerSession session = this.session;
                    SafeIntAction callback = this.callback;
                    Objects.requireNonNull(session);
                    if (n != 0) {
                        TRBrokerSession.finish(callback, n);
                    } else {
                        session.sendPacket(commandPacket, callback);
                    }
                    return;
                }
            default:
                {
                    TRBrokerSession session = this.session;
                    SafeIntAction callback = this.callback;
                    Objects.requireNonNull(session);
                    if (n != 0) {
                        TRBrokerSession.finish(callback, n);
                    } else {
                        session.sendPacket(commandPacket, callback);
                    }
                    return;
                }
        }
    }

    @Override
    public final void onComplete(TRError tRError, byte[] byArray, long l) {
        TRBrokerSession session = this.session;
        SafeIntAction callback = this.callback;
        Objects.requireNonNull(session);
        // A null error means a cookie arrived: its bytes and time are stored and 0 is reported.
        // Any error reports 39461 and leaves the stored cookie untouched.
        if (tRError == null) {
            CryptoSession crypto = session.crypto;
            crypto.cookie = byArray;
            crypto.cookieTime = l;
            JsonUtils.toHex(byArray);
            TRBrokerSession.finish(callback, 0);
        } else {
            TRBrokerSession.finish(callback, 39461);
        }
    }

    public BrokerResponseHandler(TRBrokerSession brokerSession, SafeIntAction safeIntAction, int n) {
        this.mode = n;
        this.session = brokerSession;
        this.callback = safeIntAction;
    }
}
