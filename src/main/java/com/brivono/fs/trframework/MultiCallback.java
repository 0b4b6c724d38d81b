/*
 * One class standing in for many callback interfaces. kind selects the behaviour in invoke,
 * onError and onComplete(TRError, byte[]); the other entry points ignore kind and read first and
 * second as fixed types. Because the two references are untyped, the creator has to pass them in
 * the order the eventual entry point casts them. The paths cover finishing an operation with
 * optional backreads, reporting open, audit-log and config failures, and validating a broker
 * response frame. They also cover setting config capability flags before a write, storing a loaded
 * config, failing post-flash discovery on a timer, forwarding an RTC update, and dispatching host
 * command results.
 */
package com.brivono.fs.trframework;

import com.evrivo.developmentkit.AppPrefs;

import java.util.HashMap;
import java.util.Objects;
import java.util.UUID;

public final class MultiCallback implements ErrorCallback, SafeIntAction, BrokerPreparer, ConfigLoadListener, DataCallback, TRFramework.DKUpdateRtcCompleteDelegate, UUTimer$TimerDelegate, ReplyCallback {
    /**
     * Only invoke (3 versus any other), onError (1, 2 or any other) and onComplete(TRError,
     * byte[]) (0 versus any other) look at kind.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public MultiCallback(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * The payload is always null here. For kind 0 that means a null error reaches notifyError with
     * null and a non-null error is passed on, and anything thrown by the call is caught.
     */
    public static void completeSafely(MultiCallback callback, TRError error) {
        try {
            callback.onComplete(error, null);
        } catch (Exception ignored) {
            int reader = LifecycleLock.level;

            synchronized (LifecycleLock.class) {
            }
        }
    }

    @Override
    public final void invoke(int value) {
        switch (this.kind) {
            case 3: {
                TRBrokerSession session = (TRBrokerSession) this.first;
                DKOperationRequest request = (DKOperationRequest) this.second;
                UUID uuid = TRBrokerSession.SERVICE_UUID;
                Objects.requireNonNull(session);

                // A nonzero status fails the session with that code. On success, an operation that
                // requests backreads reads crypto.backreadCount audit-log records before
                // completing; otherwise it completes at once.
                if (value != 0) {
                    session.failWith(value);
                } else if (request.shouldDoBackreads) {
                    SessionStep step = new SessionStep(session, 9);
                    session.readAuditLog(session.crypto.backreadCount, 0, null, step);
                } else {
                    session.completeOperation();
                }

                return;
            }
            default: {
                // Every kind other than 3 treats first as a config listener and passes the status
                // on unchanged as onLoaded's second argument.
                ConfigLoadListener listener = (ConfigLoadListener) this.first;
                TRBrokerConfig config = (TRBrokerConfig) this.second;
                UUID uuid = TRBrokerSession.SERVICE_UUID;
                listener.onLoaded(config, value);
                return;
            }
        }
    }

    @Override
    public final void onError(TRError error, TRDeviceStatus status) {
        Class<LifecycleLock> lock = LifecycleLock.class;

        switch (this.kind) {
            case 1: {
                CommandCallback callback = (CommandCallback) first;
                TRBrokerSession session = (TRBrokerSession) second;
                UUID uuid = TRBrokerSession.SERVICE_UUID;
                TRDevice device = session.device;

                // The device comes from the session, and the third argument is null. An exception
                // here, including a failed cast to PrimaryOpenCallback, is caught.
                try {
                    ((PrimaryOpenCallback) callback).onOpenComplete(device, error, null);
                } catch (Exception ignored) {
                    int reader = LifecycleLock.level;

                    synchronized (lock) {
                    }
                }

                return;
            }
            case 2: {
                ReadStep step = (ReadStep) first;
                TRBrokerConfig[] configs = (TRBrokerConfig[]) second;
                UUID uuid = TRBrokerSession.SERVICE_UUID;
                // configs[0] holds whatever config was loaded earlier and may be null. The
                // response carries it with the error and nulls for the other three fields.
                final TRBrokerConfig config = configs[0];

                try {
                    DKReadAuditLogRequest request = (DKReadAuditLogRequest) step.request;
                    TRBrokerSession session = (TRBrokerSession) step.context;
                    TRFramework.DKReadAuditLogCompleteDelegate.safeInvokeOnMainThread(
                            (TRFramework.DKReadAuditLogCompleteDelegate) step.delegate,
                            new DKReadAuditLogResponse(request, session.device, error, config, null,
                                    null,
                                    null));
                } catch (Exception ignored) {
                    int reader = LifecycleLock.level;

                    synchronized (lock) {
                    }
                }

                return;
            }
            default: {
                TrackedCompletionListener listener = (TrackedCompletionListener) first;
                TRBrokerConfig[] configs = (TRBrokerConfig[]) second;
                UUID uuid = TRBrokerSession.SERVICE_UUID;
                TRBrokerConfig config = configs[0];
                // This path needs a non-null status and throws NullPointerException without one,
                // even though only configs[0] and error are passed on.
                Objects.requireNonNull(status);
                TrackedCompletionListener.notifyCompletion(listener, config, error, null);
                return;
            }
        }
    }

    @Override
    public final void onResponse(int v, byte[] payload) {
        TRBrokerSession session = (TRBrokerSession) this.first;
        TRBrokerSession$BrokerMessageResponseDelegate respDelegate =
                (TRBrokerSession$BrokerMessageResponseDelegate) this.second;
        UUID uuid = TRBrokerSession.SERVICE_UUID;

        Objects.requireNonNull(session);

        // A failed transport status is passed straight to the delegate without looking at the
        // payload.
        if (v != 0) {
            TRBrokerSession.respondSafely(respDelegate, v, null);
            return;
        }

        int extra = 0;
        int status;

        // Each malformed case maps to its own code through checkResult: 39441 for no payload,
        // 39426 for fewer than 2 bytes, and 39427 when the first byte matches neither the response
        // nor the error command of crypto.currentCommand.
        if (payload == null) {
            status = session.checkResult(39441);
            extra = status;
        } else if (payload.length < 2) {
            status = session.checkResult(39426);
            extra = status;
        } else {
            status = payload[0] & 0xFF;
            CommandBuffer rspFrame = session.crypto.currentCommand;

            if (status == rspFrame.responseCommand || status == rspFrame.errorCommand) {
                int subStatus = payload[1] & 0xFF;

                if (status == rspFrame.errorCommand && subStatus != 0) {
                    // A device-reported error skips checkResult and becomes 0x9000 plus the
                    // sub-status. For example, sub-status 5 gives 0x9005, which is 36869.
                    status = subStatus + 0x9000;
                    extra = status;
                } else {
                    // A response frame, or an error frame with sub-status 0, counts as valid,
                    // leaving the outcome to checkResult(0).
                    status = session.checkResult(0);
                    extra = status;
                }
            } else {
                status = session.checkResult(39427);
                extra = status;
            }
        }

        // extra mirrors status on every branch. Any nonzero value ends here with the raw payload,
        // which can be null or short, and only a zero value reaches decoding.
        if (extra != 0) {
            TRBrokerSession.respondSafely(respDelegate, extra, payload);
            return;
        }

        session.handleBrokerResponse(payload, respDelegate);
    }

    @Override
    public final void prepareBroker(TRBrokerSession session, SafeIntAction next) {
        TRBrokerConfig config = (TRBrokerConfig) first;
        TRBrokerConfig[] configs = (TRBrokerConfig[]) second;
        UUID uuid = TRBrokerSession.SERVICE_UUID;
        Objects.requireNonNull(config);
        TRDevice device = session.getDevice();
        DeviceAdvertisement peripheral;
        ModuleCapabilities caps;

        // The capability flags are set only for a peripheral whose module type is 0 and only when
        // device status is present. They follow the status version: version 4 clears both, version
        // 5 or higher sets both. Otherwise the flags are left as they were.
        if (device != null && device.peripheral != null && (caps = ModuleCapabilities.fromCode((peripheral = device.peripheral).groupId, peripheral.channelId)).type == 0) {
            TRDeviceStatus status = session.deviceStatus;
            if (status != null) {
                config.rmsSupported = status.version >= 5;
                config.ibeaconSupported = status.version >= 5;
            }
        }

        // The config write runs as a session step, and the ReadStep holding next and the shared
        // configs array is handed to it.
        ReadStep step = new ReadStep(next, session, configs, 3);
        session.runStep(new ConfigWriteStep(session, step, config, 0));
    }

    @Override
    public final void onLoaded(TRBrokerConfig config, int status) {
        TRBrokerConfig[] configs = (TRBrokerConfig[]) first;
        TRBrokerSession session = (TRBrokerSession) second;
        UUID uuid = TRBrokerSession.SERVICE_UUID;

        // A failed load keeps the previous configs[0], but the session proceeds in both cases.
        if (status == 0) {
            configs[0] = config;
        }

        session.proceed();
    }

    @Override
    public final void onTimer(UUTimer timer, Object state) {
        // Runs when the post-flash discovery timer fires. It stops discovery, cancels both named
        // flash timers and reports a post-flash discovery failure to the delegate.
        TRFramework.TRErrorDelegate fw = (TRFramework.TRErrorDelegate) this.second;
        ((TRFramework) this.first).stopDiscovery();
        UUTimer.cancel("FlashFirmware_PostScanTimer");
        UUTimer.cancel("FlashFirmware_PostDiscoveryDelay");
        TRFramework.TRErrorDelegate.safeInvoke(fw,
                new TRError(TRFrameworkError.TRFrameworkErrorPostFlashDiscoveryFailed));
    }

    @Override
    public final void onComplete(DKRemoteUpdateRtcResponse response) {
        TRFramework.TRDeviceActionDelegate rtcDelegate = (TRFramework.TRDeviceActionDelegate) this.second;
        TRFramework framework = (TRFramework) this.first;
        Objects.requireNonNull(framework);

        TRDevice device = response.getDevice();
        TRError error = response.getError();
        // The device and error are taken from the response, and delivery to the delegate is handed
        // to AppPrefs.post.
        AppPrefs.post(new CallbackRunnable2(rtcDelegate, device, error, 1));
    }

    @Override
    public final void onComplete(TRError error, byte[] payload) {
        switch (this.kind) {
            case 0: {
                TRErrorNotifier notifier = (TRErrorNotifier) this.first;
                TRFramework.TRErrorDelegate delegate = (TRFramework.TRErrorDelegate) this.second;
                Objects.requireNonNull(notifier);

                // An error takes priority. With no error, a non-empty payload lets the notifier
                // proceed, while a null or empty payload reports notifyError with a null error.
                if (error != null) {
                    TRErrorNotifier.notifyError(delegate, error);
                } else if (payload != null && payload.length != 0) {
                    notifier.proceed(delegate);
                } else {
                    TRErrorNotifier.notifyError(delegate, null);
                }

                return;
            }
            default: {
                // Every kind other than 0 hands host command results to the host session together
                // with the delegate.
                TRHostSession session = (TRHostSession) this.first;
                TRHostSession.CommandDelegate delegate = (TRHostSession.CommandDelegate) this.second;
                HashMap registry = TRHostSession.registry;
                session.handleCommandResponse(delegate, error, payload);
                return;
            }
        }
    }
}
