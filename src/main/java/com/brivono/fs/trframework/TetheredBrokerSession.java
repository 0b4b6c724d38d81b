/*
 * A broker session for tethered connections that authenticates with a challenge whenever device
 * status has no session info yet. readChallenge clears the stored challenge and starts a timed
 * characteristic read. startAuthentication copies the challenge into the crypto state along with a
 * fresh nonce and the host and device ids. sendChallengeResponse then derives the session keys
 * from the challenge and nonce and builds the authentication packet. Payloads are encrypted
 * through the crypto state except while the current command is 48. The start-connection reply is
 * checked for a tethering id when tethering is enabled.
 */
package com.brivono.fs.trframework;

import android.bluetooth.BluetoothGattCharacteristic;

import com.evrivo.developmentkit.AppPrefs;
import com.evrivo.developmentkit.CommandBuilder;

import java.util.Objects;

import callbacks.ChallengeReadHandler;
import common.JsonUtils;
import format.RequestBuilder;
import math.MathHelper;
import results.DecryptResult;
import app.utils.SharedUtils;
import app.tasks.TaskRunnable;
import text.TextBuilder;

public final class TetheredBrokerSession extends TRBrokerSession {
    /**
     * This is the code handed to checkResult when a tethering id is found.
     */
    public static final int SUCCESS = 0;
    /**
     * The last challenge read from the characteristic. It is null until a read stores one, and
     * startAuthentication fails with 39425 while it is null.
     */
    public byte[] challenge = null;

    public TetheredBrokerSession(DeviceAdvertisement advertisement) {
        super(advertisement);
    }

    @Override
    public final void prepareCommand(TRBrokerSession$PrepareCommandDelegate delegate) {
        TRDeviceStatus status = this.deviceStatus;
        if (status == null || status.sessionInfo == null) {
            startAuthentication(
                    new PrepareCommandStep(this, delegate, 1));
        } else {
            super.prepareCommand(delegate);
        }
    }

    @Override
    public final byte[] encryptPayload(byte[] payload) {
        CryptoSession crypto = this.crypto;
        // Command 48 payloads go out as they are; every other command is encrypted with the
        // current crypto state.
        return crypto.currentCommand.command == 48 ? payload
                : JsonUtils.encrypt(this.crypto, payload);
    }

    @Override
    public final CommandBuffer buildStartPacket() {
        // The byte cast keeps only the low 8 bits of keyId. For example, 0x134 becomes 0x34.
        CommandBuffer packet = new CommandBuffer(12, 12);
        int byteValue = (byte) this.crypto.keyId;
        packet.putByte(byteValue);
        return packet;
    }

    /**
     * Setup needs no exchange here. next has to be a MultiCallback, and it is told success at
     * once.
     */
    @Override
    public final void completeSetup(SafeIntAction next) {
        ((MultiCallback) next).invoke(0);
    }

    /**
     * This copies the stored challenge, which may be null, into the crypto state and continues
     * with success. next has to be a SessionStep.
     */
    @Override
    public final void applyChallenge(SafeIntAction next) {
        this.crypto.pendingChallenge = this.challenge;
        ((SessionStep) next).invoke(0);
    }

    @Override
    public final int parseStartConnectionSubCommand(byte[] payload) {
        // The id is cleared on every call, so an id from an earlier connection never survives a
        // failed parse.
        this.deviceStatus.rawBytes = null;
        int tagValue = 0;

        // An empty payload, or tethering being disabled, leaves tagValue at 0, so checkResult(0)
        // decides.
        if (payload.length >= 1) {
            int respCmd = payload[0] & 0xFF;

            if (this.deviceStatus.deviceSession.settings.tetheringEnabled) {
                // An id needs subcommand 56 and at least 10 bytes. The range from index 2 to 8
                // becomes the tethering id.
                if (respCmd != 56 || payload.length < 10) {
                    tagValue = 0;
                } else {
                    this.deviceStatus.rawBytes = SharedUtils.copyOfRange(payload, 2, 8);
                    tagValue = SUCCESS;
                }

                // When tethering is on and no id was taken, the result is 39477, and the
                // subcommand and the whole frame in hex are logged.
                if (this.deviceStatus.rawBytes == null) {
                    tagValue = 39477;
                    StringBuilder errorMsg = TextBuilder.start(
                            "Failed to obtain tethering ID! SubCommand: "
                    ).append(Integer.toHexString(respCmd));
                    errorMsg.append(", frame: ").append(RequestBuilder.toHex(payload));
                    TRFramework.logFormattedDebug(TetheredBrokerSession.class, "parseStartConnectionSubCommand", errorMsg.toString());
                }
            }
        }

        return checkResult(tagValue);
    }

    @Override
    public final void decryptResponse(byte[] payload, DataCallback callback) {
        // The decrypt status and data go to deliverResponse together, so a failed decrypt is
        // reported through the same callback.
        DecryptResult result = JsonUtils.decrypt(this.crypto, payload);
        deliverResponse(callback, result.status, result.data);
    }

    public final void startAuthentication(SafeIntAction delegate) {
        // Each attempt uses auth mode 3 and a new random nonce, and it takes the challenge from
        // the most recent read.
        this.crypto.authMode = 3;
        this.crypto.authenticating = true;
        this.crypto.challenge = this.challenge;
        this.crypto.nonce = JsonUtils.randomBytes();
        long deviceNumber = environment.deviceNumber;

        // Without a challenge, authentication stops and the step receives 39425.
        if (this.crypto.challenge != null) {
            Objects.requireNonNull(DeviceRegistry.getInstance());
            // Host id is this host's number and device id the lock's serial number, each as 4
            // big-endian bytes; the credential is what the host proves itself with.
            this.crypto.hostId = u32(deviceNumber);
            this.crypto.deviceId = u32(this.connection.serialNumber);
            // Auth data comes from the device's cookie only when none is set yet, so existing auth
            // data is never replaced.
            if (this.crypto.authData == null && this.device != null && this.device.authCookie != null) {
                this.crypto.authData = this.device.authCookie.rawData;
            }
            ((PrepareCommandStep) delegate).invoke(0);
            return;
        }

        ((PrepareCommandStep) delegate).invoke(39425);
    }

    @Override
    public final void prepareAuthentication(TRBrokerSession$PrepareCommandDelegate delegate) {
        startAuthentication(
                new PrepareCommandStep(this, delegate, 0));
    }

    public final void sendChallengeResponse(TRBrokerSession$PrepareCommandDelegate callback, byte[] response) {
        // The packet carries the auth mode byte, host id, device id and nonce, followed by the
        // encrypted response.
        CommandBuffer packet = new CommandBuffer(1, 1);
        packet.putByte(MathHelper.toByte(this.crypto.authMode));
        packet.putBytes(this.crypto.hostId);
        packet.putBytes(this.crypto.deviceId);
        packet.putBytes(this.crypto.nonce);
        // The counter is reset and the keys are derived before the encrypt call below, which
        // receives this same crypto state.
        this.crypto.counter = 0;
        this.crypto.randomKey = CommandBuilder.concat(this.crypto.challenge, this.crypto.nonce);

        CryptoSession crypto = this.crypto;
        // The MAC key is the master key followed by the challenge and the nonce, while the random
        // key above is the challenge followed by the nonce.
        crypto.macKey = CommandBuilder.concat(CommandBuilder.concat(crypto.masterKey, this.crypto.challenge), this.crypto.nonce);

        byte[] cipher = JsonUtils.encrypt(this.crypto, (byte[]) response);
        packet.putBytes(cipher);
        // The packet always completes with status 0.
        callback.onComplete(0, packet);
    }

    @Override
    public final void readChallenge(PeripheralBase peripheral, CompletionCallback completion) {
        // Cleared first so that a read that stores nothing leaves no stale challenge from an
        // earlier connection.
        this.challenge = null;

        BluetoothGattCharacteristic characteristic = this.characteristic;
        // Without a characteristic, the read finishes at once and the challenge stays null.
        if (characteristic == null) {
            ((ChallengeReadHandler) completion).onFinished();
        } else {
            // The read timeout comes from the session settings.
            long timeoutMs = this.deviceStatus.deviceSession.readTimeout;
            CharacteristicReadCallback readCallback =
                    new CharacteristicReadCallback(this, completion);
            GattManager gattSession = BluetoothHelper.getOrCreateSession(peripheral);

            if (gattSession != null) {
                String timerId =
                        gattSession.watchdogName(characteristic, "UUBluetoothReadCharacteristicValueWatchdogBucket");
                CharacteristicWriteCallback watchdog =
                        new CharacteristicWriteCallback(gattSession, timerId, readCallback, 2);
                // The watchdog callback is registered under the characteristic's key before the
                // timer starts and before the read is posted.
                gattSession.readCallbacks.put(gattSession.characteristicKey(characteristic), watchdog);

                // The timer runs for readTimeout milliseconds under the watchdog name, and its
                // expiry goes to TimerExpiryHandler.
                UUTimer.start(timerId, timeoutMs, gattSession.framework,
                        new TimerExpiryHandler(gattSession, 0));
                // The characteristic read itself is handed to AppPrefs.post as a TaskRunnable of
                // kind 19.
                AppPrefs.post(new TaskRunnable(gattSession, characteristic, 19));
            }
        }
    }
}
