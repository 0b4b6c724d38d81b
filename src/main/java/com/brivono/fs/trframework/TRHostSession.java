package com.brivono.fs.trframework;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Objects;

import callbacks.SessionCallback;
import convert.ModeConverter;
import handlers.RequestHandler;

/**
 * Raw byte-level host session access to a device.
 *
 * The host session allows direct byte-level communication with a device. Your app is responsible
 * for understanding the contents of the data in and out. Your app is responsible for parity and/or
 * checksum calculation and appending to the message to be sent and parity removal and
 * processing of the message received.
 *
 * THIS IS AN EXPERT LEVEL FEATURE. The TRDevice methods are much easier to use and should be
 * used in most scenarios. Do not create a host session with the errant intent to "have more control".
 * But if your app has a specific need to bypass the TRFramework's intelligent message handling,
 * you've come to the right place -- understand that with great power comes great responsibility.
 */
public class TRHostSession {
    /**
     * Maps a peripheral key to the host session that is using it. All access is synchronized on
     * the map itself.
     */
    public static final HashMap activeSessions = new HashMap();

    /**
     * The same map as activeSessions, under the name the command callbacks use.
     */
    public static final HashMap registry = activeSessions;

    /**
     * Used to specify a subscriber for session messages.
     */
    public interface SessionDelegate {
        /**
         * Provides notice that the session is ready for use.
         * @param sender Session that is ready.
         */
        void onSessionStarted(@NonNull TRHostSession sender);

        /**
         * Provides notice that the session has ended.
         * @param sender Session that has ended.
         * @param error null if ended normally. Otherwise specifies error that caused session to end.
         */
        void onSessionEnded(@NonNull TRHostSession sender, @Nullable TRError error);
    }

    /**
     * Used to specify a subscriber for completion of a sendOpen request.
     */
    public interface ErrorDelegate {

        /**
         * Provides notice that processing of sendOpen has completed.
         * @param error error encountered during processing. Null if processing was completed without error.
         */
        void onComplete(@Nullable TRError error);

    }

    /**
     * Used to specify a subscriber for completion of a sendCommand request.
     */
    public interface CommandDelegate {

        /**
         * Contains the device's reply to the host command message.
         * @param err error encountered during processing. Null if processing was completed without error.
         * @param data response from device; null if an error was encountered.
         */
        void onComplete(@Nullable TRError err, @Nullable byte[] data);
    }


    public TRBrokerSession session;
    public final TRDevice device;
    public boolean active;
    public SessionDelegate sessionDelegate;

    public TRHostSession(@NonNull TRDevice device) {
        this.device = device;
        this.active = false;
    }

    /**
     * Tears down local state before notifying the delegate. active is cleared and the registry
     * entry is removed first, so a delegate that starts a new session sees a clean object.
     */
    public final void finishSession(TRError endingReason) {
        this.active = false;
        try {
            synchronized (activeSessions) {
                // The call is wrapped because session may already be null. A failure here is
                // ignored and teardown continues.
                activeSessions.remove(session.peripheral.getKey());
            }
        } catch (Exception exc) {}
        session = null;
        try {
            if (sessionDelegate != null) {
                // Notify the session delegate of the ending reason
                com.evrivo.developmentkit.AppPrefs.post(new ErrorNotifier(this, endingReason, 13));
            }
        } catch (Exception exc) {}
    }

    /**
     * Stops the session, if active. TRDevice is disconnected from receiving commands
     * until another TRHostSession is started or a TRDevice operation is performed.
     */
    public void endSession() {
        TRBrokerSession current = this.session;
        // The local copy guards against session being cleared by finishSession while end() is
        // called.
        if (current != null)
            current.end();
    }

    /**
     * Indicates the connection mode currently used to communicate with the device (NFC, BLE, etc).
     * @return ConnectionMode, or null if session is not connected.
     */
    @Nullable
    public Integer getConnectionMode() {
        return this.session == null || this.session.connectionInfo == null ? null : this.session.connectionInfo.connectionMode;
    }

    /**
     * Sends a raw host command message to the device.
     *
     * The data is the raw command bytes as defined by the particular device protocol (OSDP, custom
     * protocol). Your app is responsible for any parity and/or checksum calculation and appending
     * to the message to be sent and parity removal and processing of the message received.
     *
     * @param data Raw host command message (whatever your device protocol requires).
     * @param completed Completion delegate to receive device reply.
     */
    public void sendCommand(byte[] data, @NonNull final CommandDelegate completed) {
        // Every failure is reported through the delegate, posted asynchronously, rather than
        // thrown.
        if (session == null) {
            notifyCommandComplete(completed, TRError.invalidApiCall("sendCommand", "Session is not connected. Call startSession first."), null);
            return;
        }
        if (data == null) {
            notifyCommandComplete(completed, TRError.invalidParam("data", "Data must not be null"), null);
            return;
        }
        MultiCallback myAccessor = new MultiCallback(this, completed, 12);
        OsdpCommand cmd = new OsdpCommand(15, 15);
        cmd.setData(data);
        session.send(cmd, new SessionCallback(session, myAccessor, 8));
    }

    /**
     * Connects to the device and issues an open (discovery) command to allow device communication.
     *
     *可连接到设备并发出打开（发现）命令以允许设备通信。
     * @param completed A completion delegate that is called when the send operation has completed.
     */
    public void sendOpen(@NonNull ErrorDelegate completed) {
        if (session == null) {
            TRError err = TRError.invalidApiCall("sendOpen", "Session is not connected. Call startSession first.");
            if (completed != null) {
                try {
                    com.evrivo.developmentkit.AppPrefs.post(new ErrorNotifier(completed, err, 12));
                } catch (Exception exc) {}
            }
            return;
        }
        // OpenCallback receives the result through the SessionCallback chain built below.
        OpenCallback myAccessor = new OpenCallback(TRHostSession.this, completed, 12);
        // Fails fast if the session has no connection info.
        Objects.requireNonNull(session.connectionInfo);
        SessionCallback accessor = new SessionCallback(session, myAccessor, 9);
        TRBrokerSession brkSession = session;
        OsdpCommand cmd = brkSession.createOpenCommand();
        // isOpen is cleared before sending, so the session counts as unopened until the open
        // command completes.
        brkSession.isOpen = false;
        brkSession.send(cmd, new CommandCompletion(brkSession, accessor, 0));
    }

    /**
     * Specifies or clears the session delegate for this TRHostSession object. Only one session
     * subscriber is supported per TRHostSession.
     *
     * 指定或清除此 TRHostSession 对象的会话委托。 每个TRHostSession只支持一个会话订阅者
     * @param sessionDelegate new delegate to receive session state notifications.
     */
    public void setSessionDelegate(@Nullable SessionDelegate sessionDelegate) {
        this.sessionDelegate = sessionDelegate;
    }

    public TRDevice getDevice() {
        return this.device;
    }

    /**
     * True if the session is active. This indicates that subsequent calls to sendCommand may be
     * issued. When a session has finished, sessionDelegate will receive notification.
     *
     * 如果会话处于活动状态，则为True。 这表明可以发出对sendCommand的后续调用。 当会话完成时，sessionDelegate将收到通知
     */
    public boolean isActive() {
        return this.active;
    }

    /**
     * Starts a new session to the device using the supplied user pin, which will be validated by the
     * device. The sessionDelegate property (which is required) receives notification of the session
     * state.
     *
     * @param userPin The user's PIN, which will be validated by the device.
     * @deprecated Use start(DKOperationAuthentication) instead.
     */
    @Deprecated
    public void startSession(@NonNull final String userPin) {
        start(DKOperationAuthentication.userPin(userPin));
    }

    /**
     * Starts a new session to the device using the supplied OperationAuthentication. Your app
     * should determine the minimum authentication level required for successful operation of
     * sendCommand data and pass it accordingly.
     *
     * {sessionDelegate} receives notification of the session state.
     *
     * @param auth OperationAuthentication to use for the session. Minimum required authentication
     *             level should be passed depending on the device protocol and feature set the app
     *             intends to use. {@link DKOperationAuthentication}
     */
    public void start(@NonNull final DKOperationAuthentication auth) {
        // If the device or its peripheral is null, the method returns silently without calling the
        // delegate.
        final TRDevice target = device;
        if (target == null) {
            return;
        }
        final DeviceAdvertisement peripheral = target.peripheral;
        if (peripheral == null) {
            return;
        }
        final DKOperationRequest request = new DKOperationRequest(target, auth);
        TRBrokerSession brokerSession = SessionRegistry.getOrCreateOperation(peripheral, request);
        boolean inUse = brokerSession.inUse;
        // A broker session that is already in use by another host session is refused. The error is
        // reported through finishSession.
        if (inUse) {
            TRError err = TRError.fromErrorCode(39464);
            if (err != null) {
                finishSession(err);
            }
            return;
        }
        // Marks the session as in use before registering, so a concurrent start on the same
        // peripheral is refused.
        brokerSession.inUse = true;
        session = brokerSession;
        try {
            synchronized (activeSessions) {
                activeSessions.put(session.peripheral.getKey(), this);
            }
        } catch (Exception exc) {}
        // The handlers are installed before begin(), so state changes raised during begin() reach
        // this session.
        brokerSession.readyHandler = new RequestHandler(request, 29);
        brokerSession.statusListener = new SessionListener(this);
        brokerSession.disconnectListener = new SessionListener(this);
        brokerSession.begin();
        int curState = brokerSession.state;
        // State 7: the session can be used right away
        if (curState == 7) {
            active = true;
            try {
                if (sessionDelegate != null) {
                    com.evrivo.developmentkit.AppPrefs.post(new Runnable() {
                        public void run() {
                            sessionDelegate.onSessionStarted(TRHostSession.this);
                        }
                    });
                }
            } catch (Exception exc) {}
        } else if (curState != 5) {
            TRBrokerSession deviceSession = TRFramework.sharedInstance().createBrokerContext();
            deviceSession.mode = ModeConverter.fromState(brokerSession.state);
            deviceSession.device = device;
            deviceSession.request = request;
            brokerSession.attach(deviceSession, false);
        } else {
            brokerSession.readyHandler.handle(brokerSession);
        }
    }

    /**
     * Reply to a sendCommand: the device's bytes go to the delegate unchanged, or null with the
     * error when the command failed.
     */
    public final void handleCommandResponse(@Nullable CommandDelegate delegate, @Nullable TRError error, @Nullable byte[] payload) {
        notifyCommandComplete(delegate, error, (error == null) ? payload : null);
    }

    /**
     * Posts the delegate call asynchronously. A null delegate is ignored.
     */
    public final void notifyCommandComplete(@Nullable final CommandDelegate delegate, @Nullable final TRError error, @Nullable final byte[] value) {
        if (delegate != null) {
            try {
                com.evrivo.developmentkit.AppPrefs.post(new Runnable() {
                    public void run() {
                        delegate.onComplete(error, value);
                    }
                });
            } catch (Exception exc) {
            }
        }
    }
}
