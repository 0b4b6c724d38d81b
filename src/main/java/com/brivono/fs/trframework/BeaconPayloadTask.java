/*
 * Runs as the next step after an earlier session call. A nonzero status is replaced by the stored
 * error code and passed on. A broker without advanced beacon support ends the step with success.
 * Otherwise the beacon rates and transmit powers in the config are packed into an 11-byte message
 * and sent as message 4912, with next as its completion.
 */
package com.brivono.fs.trframework;

import com.evrivo.developmentkit.CommandBuilder;

import java.util.Objects;

import format.RequestBuilder;

public final class BeaconPayloadTask implements SafeIntAction {
    public final TRBrokerSession session;
    public final SafeIntAction next;
    public final int errorCode;
    public final TRBrokerConfig config;

    public BeaconPayloadTask(TRBrokerSession session, SafeIntAction next, int errorCode, TRBrokerConfig config) {
        this.session = session;
        this.next = next;
        this.errorCode = errorCode;
        this.config = config;
    }

    @Override
    public final void invoke(int value) {
        TRBrokerSession session = this.session;
        SafeIntAction next = this.next;
        int errorCode = this.errorCode;
        final TRBrokerConfig config = this.config;

        Objects.requireNonNull(session);

        if (value != 0) {
            // The incoming status is not forwarded: next receives the errorCode given at
            // construction.
            next.invoke(errorCode);
            return;
        }

        // Advanced beacon settings are skipped without error on brokers that lack the feature, so
        // the chain still succeeds.
        if (!config.isAdvancedBeaconSupported()) {
            next.invoke(0);
            return;
        }

        long sessionId = session.deviceStatus.sessionId;
        int reader = LifecycleLock.level;
        // Four 16-bit settings followed by three single-byte settings
        byte[] buffer = new byte[11];
        // Offsets 0, 2, 4 and 6 take burst duration, burst rate, normal rate and low-power rate.
        // Offsets 8, 9 and 10 take the burst, normal and low-power transmit powers.
        CommandBuilder.putUInt16(0, buffer, 0, config.burstModeDuration);
        CommandBuilder.putUInt16(0, buffer, 2, config.burstModeRate);
        CommandBuilder.putUInt16(0, buffer, 4, config.normalModeRate);
        CommandBuilder.putUInt16(0, buffer, 6, config.lowPowerModeRate);
        CommandBuilder.putUInt8(buffer, 8, config.burstModeTxPower);
        CommandBuilder.putUInt8(buffer, 9, config.normalModeTxPower);
        CommandBuilder.putUInt8(buffer, 10, config.lowPowerModeTxPower);

        RequestBuilder.toHex(buffer);
        // The send's completion status goes straight to next, so the caller sees the device's
        // answer, not this step's.
        session.sendMessage(4912L, buffer, next);
    }
}
