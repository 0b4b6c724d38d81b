package com.brivono.fs.trframework;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

/**
 * The lock session engine: one connection to one lock, from GATT connect to disconnect, with the
 * authentication and the operation step in between. EccBrokerSession and TetheredBrokerSession
 * override the hooks (onStart, prepareCommand, encryptPayload, processResponse, ...) to change how
 * frames are secured; the transport below stays the same.
 *
 * <p>Transport. The lock exposes service SERVICE_UUID with a packet characteristic
 * (PACKET_DATA_UUID: write + notify) and a control characteristic (SESSION_UUID: write + notify).
 * A message travels as up to 16 chunks on the packet characteristic; every chunk is
 * <pre>
 *   byte 0      total message length, low 8 bits
 *   byte 1      bits 0-3: total length, bits 8-11;  bits 4-7: chunk index 0..15
 *   byte 2..    message bytes [index * P, index * P + P), P = packetPayloadSize() = MTU - 5
 * </pre>
 * Chunks are written one after another (each after the previous write completed). The reply comes
 * back the same way as notifications and is reassembled by GattNotificationHandler; chunks may
 * arrive in any order. When the reply stalls, the app writes [0x01][missing-mask lo][hi] to the
 * control characteristic; when the lock misses chunks of the app's message it notifies a 4-byte
 * mask (big-endian) on the control characteristic and the app rewrites those chunks.
 *
 * <p>Messages. App to lock: [command][payload]. Lock to app: [command][0][data] on success (the
 * reply echoes the command byte), or [0x7F][sub-status] on failure, reported as 0x9000 +
 * sub-status (a nonzero status byte in an echoed reply is reported the same way). Commands:
 * <pre>
 *   0x01 Authenticate   credential bytes (TRDevice.authCookie.rawData)
 *        reply          [0x01][0][major][minor][build][serial u32][device id u32][u16][u16]
 *                       [device time u48 s][key block 11 bytes][session key 16 bytes][extra...]
 *   op   operation      the command code given to connectAndRun (primary open = 4):
 *                       [local time u32 s]; reply [op][0][lock time u48 s]
 *   0x03 ReadMemory     [address u32][length u16]   reply [0x03][0][bytes]
 *   0x05 WriteMemory    [address u32][bytes]        reply [0x05][0]
 *   0x06 SetTime        [time u48 s]                reply [0x06][0]
 *   0x07 ReadAuditLog   [start u16][count u16]      reply [0x07][0][n][n * 16-byte entries]
 *   0x09 FlashData      [image chunk]               reply [0x09][0]
 *   0x13 ReadVersion    [component index]           reply [0x13][0][version bytes], sub 0x7E = no more
 * </pre>
 * The step classes also send 0x0B (credential packet), 0x0C (tethered start), 0x0F (host
 * command) and 0x14 (RMS settings); their replies follow the same [command][status] rule.
 * All integers are big-endian. Replies must arrive within commSetupTimeout, the link within
 * connectTimeout; a failed link is retried up to connectAttempts times.
 */
public class TRBrokerSession extends BrokerContext implements Response {
    public static final UUID SERVICE_UUID = ServiceUuids.uuidA;
    public static final UUID serviceUuid = SERVICE_UUID;
    public static final UUID PACKET_DATA_UUID = ServiceUuids.uuidB;
    public static final UUID SESSION_UUID = ServiceUuids.uuidC;

    public static final int CMD_AUTHENTICATE = 1;
    public static final int CMD_READ_MEMORY = 3;
    public static final int CMD_WRITE_MEMORY = 5;
    public static final int CMD_SET_TIME = 6;
    public static final int CMD_READ_AUDIT_LOG = 7;
    public static final int CMD_FLASH_DATA = 9;
    public static final int CMD_READ_VERSION = 19;
    public static final int AUDIT_ENTRY_SIZE = 16;

    /** Session states, also reported as connectionState. */
    public static final int STATE_IDLE = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_DISCOVERED = 4;
    public static final int STATE_READY = 5;
    public static final int STATE_AUTHENTICATING = 6;
    public static final int STATE_AUTHENTICATED = 7;
    public static final int STATE_RUNNING = 8;
    public static final int STATE_DISCONNECTING = 10;

    // Settings snapshot taken by TRFramework.createBrokerContext.
    public long commSetupTimeout = 10000L;
    public long connectTimeout = 15000L;
    public int connectAttempts = 3;
    public TRLocationProvider locationProvider;
    public long postConnectSleepTime;
    public int invalidFrameAckLimit = 3;

    public Context appContext;
    /** The advertisement of the lock this session talks to. */
    public DeviceAdvertisement context;
    public PeripheralBase peripheral;
    public final CryptoSession crypto = new CryptoSession();
    /** The same object as crypto, under the name the ECC and tethered code uses. */
    public final CryptoSession keys = crypto;
    public final ConnectionInfo connection = new ConnectionInfo();
    public final ConnectionInfo connectionInfo = connection;
    public final TRDeviceStatus deviceStatus = new TRDeviceStatus();
    public final TRDeviceStatus status = deviceStatus;
    public final SessionState sessionState = new SessionState();
    public final SessionState session = sessionState;
    public final SessionState environment = sessionState;

    public int state = STATE_IDLE;
    public int connectionState = STATE_IDLE;
    public int stage;
    public int mode;
    public int connectionMode;
    public int operationCode;
    public int commandCode;
    public BrokerPreparer step;
    public ErrorCallback completion;
    /** When set, the link stays up after authentication until end() (host sessions). */
    public boolean keepAlive;
    /** requestConnection: only the link is wanted, no authentication. */
    public boolean linkOnly;

    public boolean closed;
    public boolean finished;
    public boolean cancelRequested;
    public boolean commandTimedOut;
    public boolean connectTimedOut;
    public boolean awaitingResponse;
    public boolean inUse;
    public boolean isOpen;
    public int attempt;
    public int resendRequests;
    public int sequenceCounter;

    public Object gattWrapper;
    public BluetoothGattCharacteristic characteristic;
    public BluetoothGattCharacteristic controlCharacteristic;
    public DeviceLink link;
    public final ArrayList pendingWrites = new ArrayList();
    public final ArrayList auditLog = new ArrayList();
    public ArrayList lastChunks = new ArrayList();

    // Receive state, driven by GattNotificationHandler.
    public byte[] receiveBuffer;
    public int receivedByteCount;
    public int receivedPacketMask;
    public long resendParameter;
    public ReplyCallback receiveCallback;
    public SessionMessageHandler retryHandler;
    public CommandBuffer lastCommand;

    /** The device's own settings (tethering) and the timeout of single characteristic reads. */
    public TRDevice settings;
    public long readTimeout = 10000L;

    public ResponseHandler readyHandler;
    public SessionListener statusListener;
    public SessionListener disconnectListener;

    public TRBrokerSession(Context context) {
        this.appContext = context;
        init();
    }

    public TRBrokerSession(DeviceAdvertisement advertisement) {
        this.context = advertisement;
        this.peripheral = advertisement;
        init();
    }

    private void init() {
        connection.session = this;
        deviceStatus.session = this;
        deviceStatus.deviceSession = this;
    }

    public final TRDevice getDevice() {
        return device;
    }

    //#region static helpers

    /**
     * Connects to the device, authenticates, runs step and reports the outcome to completion.
     * operation is the operation code, command the opcode of the operation's command.
     */
    public static void connectAndRun(TRDevice device, TRBrokerSession session, int operation, int command, BrokerPreparer step, ErrorCallback completion) {
        session.device = device;
        session.operationCode = operation;
        session.commandCode = command;
        session.step = step;
        session.completion = completion;
        session.start();
    }

    /** Remote clock update: connects, authenticates and writes the current time. */
    public static void updateRtc(TRBrokerSession session, DeviceErrorCallback done) {
        TRDevice device = session.device;
        connectAndRun(device, session, CMD_SET_TIME, CMD_SET_TIME,
                (s, next) -> s.writeRtcTimestamp(null, next),
                (error, status) -> notifyDeviceError(done, device, error));
    }

    /** Updates the clock of the context's device on a fresh session, then tells done. */
    public static void scheduleRetry(BrokerContext context, DeviceErrorCallback done) {
        TRBrokerSession retry = TRFramework.sharedInstance().createBrokerContext();
        retry.device = context.device;
        retry.request = new DKRemoteUpdateRtcRequest(context.device);
        updateRtc(retry, done);
    }

    /** Checks a config before anything is sent; null when it may be written. */
    public static TRError validateBrokerConfig(TRBrokerConfig config, DKOperationAuthentication authentication) {
        if (config == null) {
            return TRError.invalidParam("brokerConfig", "Broker config must not be null");
        }
        if (authentication == null) {
            return TRError.invalidParam("authentication", "Authentication must not be null");
        }
        if (config.accessCode != null && config.accessCode.length() != 0 && config.accessCode.length() != 7) {
            return TRError.invalidParam("accessCode", "Access code must have 7 digits");
        }
        return null;
    }

    /** Ends an operation that never connected, reporting error to the session's completion. */
    public static void failOperation(TRDevice device, TRBrokerSession session, int operation, TRError error) {
        session.device = device;
        session.operationCode = operation;
        session.deviceStatus.exitCode = 39465;
        session.deviceStatus.error = error;
        notifyError(session.completion, error, session.deviceStatus);
    }

    /** Connects and authenticates, then keeps the link for later commands. */
    public static void requestAuthenticate(DeviceScanner scanner, TRBrokerSession session) {
        scanner.stopScan();
        session.keepAlive = true;
        session.start();
    }

    /** Only brings the link up (no authentication) and keeps it. */
    public static void requestConnection(DeviceScanner scanner, TRBrokerSession session) {
        scanner.stopScan();
        session.keepAlive = true;
        session.linkOnly = true;
        session.start();
    }

    /** Starts a follow-up operation (e.g. after flashing) on a new session for the request. */
    public static void start(BrokerRequest request, FlashRequestHandler handler) {
        TRBrokerSession next = TRFramework.sharedInstance().createBrokerContext();
        next.device = request.device;
        next.request = request.operationRequest;
        request.session = next;
        connectAndRun(next.device, next, request.operationCode, request.operationCode, request.step, handler);
    }

    public static void finish(SafeIntAction callback, int code) {
        invokeSafely(callback, code);
    }

    public static void failWithCode(SafeIntAction callback, int code) {
        invokeSafely(callback, code);
    }

    public static void notifyResult(SafeIntAction callback, int code) {
        invokeSafely(callback, code);
    }

    public static void safeInvoke(SafeIntAction callback, int code) {
        invokeSafely(callback, code);
    }

    public static void invokeSafely(SafeIntAction callback, int code) {
        if (callback != null) {
            SafeIntAction.invokeSafely(callback, code);
        }
    }

    public static void notifyResult(DataCallback callback, int status, byte[] data) {
        deliverResponse(callback, status, data);
    }

    /** Runs a callback so that its failure never reaches the transport. */
    static void safely(Runnable call) {
        try {
            call.run();
        } catch (Exception ignored) {
        }
    }

    public static void deliverResponse(DataCallback callback, int status, byte[] data) {
        if (callback != null) {
            safely(() -> callback.onResponse(status, data));
        }
    }

    public static void deliver(TRBrokerSession$BrokerMessageResponseDelegate delegate, int status, Object message) {
        if (delegate != null) {
            safely(() -> delegate.onComplete(status, message));
        }
    }

    public static void respondSafely(TRBrokerSession$BrokerMessageResponseDelegate delegate, int status, byte[] data) {
        deliver(delegate, status, data);
    }

    public static void notifyFinished(CompletionCallback callback) {
        if (callback != null) {
            safely(() -> callback.onFinished());
        }
    }

    public static void notifyFailure(CompletionCallback callback) {
        notifyFinished(callback);
    }

    public static void notifyDeviceError(DeviceErrorCallback callback, TRDevice device, TRError error) {
        if (callback != null) {
            safely(() -> callback.onDeviceError(device, error));
        }
    }

    public static void notifyError(ErrorCallback callback, TRError error, TRDeviceStatus status) {
        if (callback != null) {
            safely(() -> callback.onError(error, status));
        }
    }

    /** Keeps the outcome of a session as the device's last summary. */
    public static void recordStatus(TRDeviceStatus status) {
        if (status != null && status.session != null && status.session.device != null) {
            status.session.device.updateSummary(status);
        }
    }

    //#endregion

    //#region hooks (overridden by the ECC and tethered sessions)

    /** Called once the link is ready, before authentication. */
    public void onStart() {
    }

    /** Called when the session ends, before the link is dropped. */
    public void onStop() {
    }

    /** Called on abort; the plain session just ends with "cancelled". */
    public void onAbort(SafeIntAction next) {
        invokeSafely(next, 39678);
    }

    /** Called after the operation; gives the subclass a last word before the session ends. */
    public void onFinish(SafeIntAction next) {
        invokeSafely(next, 0);
    }

    /** Builds the authentication command from the stored credential. */
    public void prepareCommand(TRBrokerSession$PrepareCommandDelegate delegate) {
        AuthCookie cookie = device == null ? null : device.authCookie;
        if (cookie == null || cookie.rawData == null) {
            delegate.onComplete(39443, null);
            return;
        }
        CommandBuffer packet = new CommandBuffer(CMD_AUTHENTICATE, CMD_AUTHENTICATE);
        packet.addPayload(cookie.rawData);
        crypto.packets.clear();
        crypto.packets.add(cookie.rawData);
        delegate.onComplete(0, packet);
    }

    public void prepareAuthentication(TRBrokerSession$PrepareCommandDelegate delegate) {
        prepareCommand(delegate);
    }

    /** Sends a frame; the ECC session wraps it in a protocol message first. */
    public void sendLegacyCommand(CommandBuffer packet, DataCallback callback) {
        exchange(packet, callback);
    }

    /** Applied to every outgoing message after encryptPayload. */
    public byte[] transformPayload(byte[] payload) {
        return payload;
    }

    /** Secures an outgoing message; the plain session sends it as is. */
    public byte[] encryptPayload(byte[] payload) {
        return payload;
    }

    /** First step on an incoming message; the tethered session decrypts here. */
    public void decryptResponse(byte[] payload, DataCallback callback) {
        processResponse(payload, callback);
    }

    /** Decodes an incoming message; the ECC session unwraps it with the session keys. */
    public void processResponse(byte[] response, DataCallback callback) {
        deliverResponse(callback, 0, response);
    }

    public final void processResponse(byte[] response, TRBrokerSession$BrokerMessageResponseDelegate delegate) {
        parseResponse(response, delegate);
    }

    /** Turns a checked reply into the message the delegate expects; plain sessions pass bytes. */
    public void parseResponse(byte[] response, TRBrokerSession$BrokerMessageResponseDelegate delegate) {
        if (response == null) {
            deliver(delegate, checkResult(39441), null);
            return;
        }
        deliver(delegate, 0, response);
    }

    /** The frame that opens a tethered exchange. */
    public CommandBuffer buildStartPacket() {
        return new CommandBuffer(12, 12);
    }

    public void completeSetup(SafeIntAction next) {
        invokeSafely(next, 0);
    }

    public void applyChallenge(SafeIntAction next) {
        invokeSafely(next, 0);
    }

    public int parseStartConnectionSubCommand(byte[] payload) {
        return checkResult(0);
    }

    /** Reads the lock's challenge; sessions without one are done at once. */
    public void readChallenge(PeripheralBase peripheral, CompletionCallback completion) {
        notifyFinished(completion);
    }

    //#endregion

    //#region result codes

    /** A session that was cancelled reports "cancelled" instead of whatever the step produced. */
    public final int checkResult(int code) {
        return cancelRequested ? 39678 : code;
    }

    public final int errorCodeFor(int code) {
        return checkResult(code);
    }

    public final int resolveErrorCode(int code) {
        return checkResult(code);
    }

    public final int mapError(int code) {
        return checkResult(code);
    }

    public final boolean retriesExhausted() {
        return finished || closed || attempt >= Math.max(1, connectAttempts);
    }

    //#endregion

    //#region lifecycle

    public final void setState(int newState) {
        state = newState;
        connectionState = newState;
        sessionState.connectionState = newState;
        if (statusListener != null) {
            statusListener.onStateChanged(this, newState);
        }
    }

    public final void updateState(int newState) {
        setState(newState);
    }

    public final void updateStage(int newState) {
        setState(newState);
    }

    /** Starts a host session: connect and authenticate, then keep the link. */
    public final void begin() {
        keepAlive = true;
        if (state == STATE_IDLE) {
            start();
        }
    }

    /** Ends a kept link. */
    public final void end() {
        keepAlive = false;
        finish(0);
    }

    /** Runs another context's operation over this session's link. */
    public final void attach(TRBrokerSession other, boolean restart) {
        device = other.device;
        request = other.request;
        mode = other.mode;
        if (restart || state == STATE_IDLE) {
            finished = false;
            start();
        }
    }

    public final void abort() {
        cancelRequested = true;
        onAbort(new TRTimerCallback(this, 4));
    }

    /**
     * Cancels a running operation; true when there was one. done hears 39678 once the session
     * has ended and its completion was told.
     */
    public final boolean cancelPending(SafeIntAction done) {
        if (finished || state == STATE_IDLE) {
            return false;
        }
        ErrorCallback previous = completion;
        completion = (error, status) -> {
            notifyError(previous, error, status);
            invokeSafely(done, 39678);
        };
        finishCancel();
        return true;
    }

    public final void finishCancel() {
        cancelRequested = true;
        finish(39678);
    }

    final void start() {
        sessionMode = state;
        finished = false;
        closed = false;
        stage = 0;
        cancelRequested = false;
        commandTimedOut = false;
        connectTimedOut = false;
        attempt = 0;
        deviceStatus.exitCode = 0;
        deviceStatus.error = null;
        deviceStatus.session = this;
        if (deviceStatus.metrics == null) {
            deviceStatus.metrics = new BrokerSessionTimings();
        }
        connection.reset();
        connectionMode = this instanceof EccBrokerSession ? 4 : this instanceof TetheredBrokerSession ? 3 : 2;
        connection.connectionMode = connectionMode;
        deviceStatus.connectionMode = connectionMode;
        sessionState.timestamp = System.currentTimeMillis() / 1000L;
        settings = device;
        readTimeout = commSetupTimeout;
        if (device != null && device.authCookie != null && device.authCookie.rowNumber != null) {
            sessionState.deviceNumber = device.authCookie.rowNumber;
        }
        if (device != null && device.peripheral != null) {
            context = device.peripheral;
            peripheral = device.peripheral;
        }
        if (context == null) {
            finish(39476);
            return;
        }
        synchronized (SessionRegistry.registry) {
            SessionRegistry.registry.put(context.getDeviceId(), this);
        }
        connect();
    }

    /** Opens the GATT link; a timeout drops the attempt and restartSession decides what next. */
    final void connect() {
        attempt++;
        setState(STATE_CONNECTING);
        Context ctx = appContext;
        if (ctx == null) {
            try {
                ctx = TRFramework.sharedInstance().context;
            } catch (Exception ignored) {
            }
        }
        link = new DeviceLink(this, context.getAddress());
        UUTimer.start(timerName("Connect"), connectTimeout, this, new ConnectionCallback(this, 0));
        if (!link.open(ctx)) {
            UUTimer.cancel(timerName("Connect"));
            link = null;
            finish(39466);
        }
    }

    /** After a failed link: tries again while attempts remain, otherwise ends the session. */
    public final void restartSession() {
        closeGatt();
        if (retriesExhausted()) {
            stopSession("restartSession");
        } else {
            connect();
        }
    }

    /** Ends the session with the code that matches why the link went away. */
    public final void stopSession(String reason) {
        int code = deviceStatus.exitCode;
        if (code == 0) {
            code = connectTimedOut ? 39457 : (state >= STATE_READY ? 39447 : 39471);
        }
        finish(code);
    }

    /** Ends the session: records code, lets the subclass stop, drops the link and reports. */
    public final void finish(int code) {
        if (finished) {
            return;
        }
        finished = true;
        if (code != 0 && deviceStatus.exitCode == 0) {
            deviceStatus.exitCode = code;
        }
        connection.lastResult = code;
        cancelTimers();
        receiveCallback = null;
        onStop();
        setState(STATE_DISCONNECTING);
        disconnect(s -> s.finish());
    }

    /** Reports the outcome once the link is gone. */
    public final void finish() {
        closed = true;
        setState(STATE_IDLE);
        inUse = false;
        if (context != null) {
            synchronized (SessionRegistry.registry) {
                if (SessionRegistry.registry.get(context.getDeviceId()) == this) {
                    SessionRegistry.registry.remove(context.getDeviceId());
                }
            }
        }
        ErrorCallback done = completion;
        completion = null;
        TRError error = TRError.fromResult(deviceStatus);
        if (done != null) {
            notifyError(done, error, deviceStatus);
        }
        if (disconnectListener != null) {
            SessionListener listener = disconnectListener;
            safely(() -> listener.onDisconnected(this, error));
        }
    }

    public final void fail(int code) {
        finish(code);
    }

    public final void failWith(int code) {
        finish(code);
    }

    /** The operation is complete; the session ends successfully. */
    public final void completeOperation() {
        onFinish(new TRTimerCallback(this, 10));
    }

    /** Drops the link and tells done once it is down. */
    public final void disconnect(ActionCallback done) {
        cancelTimers();
        closeGatt();
        if (done != null) {
            safely(() -> done.onSessionStarted(this));
        }
    }

    private void closeGatt() {
        pendingWrites.clear();
        if (link != null) {
            link.close();
        }
    }

    /** Reconnects after the link dropped mid-session, keeping the operation. */
    public final void reconnect(PeripheralBase peripheral, Object wrapper, long delayMs, boolean retry, CharacteristicCallback resendHandler, AesCipher done) {
        closeGatt();
        if (!retry || retriesExhausted()) {
            stopSession("reconnect");
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(this::connect, Math.max(0L, delayMs));
    }

    /** Advances the session to its next stage; every stage ends by calling proceed (or finish). */
    public final void proceed() {
        if (finished) {
            return;
        }
        stage++;
        switch (stage) {
            case 1:
                link.enableNotifications();
                return;
            case 2:
                setState(STATE_READY);
                onStart();
                if (linkOnly) {
                    return;
                }
                setState(STATE_AUTHENTICATING);
                applyChallenge(new SessionStep(this, 1));
                return;
            case 3:
                setState(STATE_AUTHENTICATED);
                if (readyHandler != null) {
                    safely(() -> readyHandler.handle(this));
                }
                if (step == null) {
                    if (!keepAlive) {
                        finish(0);
                    }
                    return;
                }
                setState(STATE_RUNNING);
                runStep(next -> step.prepareBroker(this, new TRTimerCallback(this, 3)));
                return;
            case 4:
                if (request == null) {
                    completeOperation();
                } else {
                    completeSetup(new MultiCallback(this, request, 3));
                }
                return;
            default:
                finish(0);
        }
    }

    /** Runs one step; a step that throws ends the session as a communication failure. */
    public final void runStep(SafeIntAction step) {
        try {
            step.invoke(0);
        } catch (Exception e) {
            finish(39430);
        }
    }

    //#endregion

    //#region GATT

    private String timerName(String what) {
        String id = context == null ? "?" : context.getAddress();
        return String.format(Locale.US, "%s_Broker%s", id, what);
    }

    public final String receiveTimerName() {
        return timerName("Receive");
    }

    private void cancelTimers() {
        UUTimer.cancel(timerName("Connect"));
        UUTimer.cancel(timerName("Command"));
        UUTimer.cancel(receiveTimerName());
    }

    /** Payload bytes per chunk: the ATT MTU less 3 bytes of ATT header and 2 of chunk header. */
    public final int packetPayloadSize() {
        int mtu = deviceStatus.mtu <= 0 ? 23 : deviceStatus.mtu;
        return mtu - 5;
    }

    /** The link is up: discovery starts after the configured post-connect pause. */
    final void onLinkUp() {
        if (finished) {
            return;
        }
        UUTimer.cancel(timerName("Connect"));
        setState(STATE_CONNECTED);
        if (closed || cancelRequested) {
            finishCancel();
            return;
        }
        Runnable discover = () -> {
            if (finished || link == null || !link.isOpen()) {
                return;
            }
            UUTimer.start(timerName("Connect"), connectTimeout, this, new ConnectionCallback(this, 0));
            if (!link.discoverServices()) {
                UUTimer.cancel(timerName("Connect"));
                finish(39469);
            }
        };
        if (postConnectSleepTime > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(discover, postConnectSleepTime);
        } else {
            discover.run();
        }
    }

    /** The link dropped: before the session was ready it is retried, afterwards it ends it. */
    final void onLinkDown() {
        if (finished) {
            return;
        }
        if (state >= STATE_READY) {
            finish(deviceStatus.exitCode == 0 ? 39447 : deviceStatus.exitCode);
        } else {
            restartSession();
        }
    }

    /** Discovery finished; found says whether the lock's service and packet characteristic exist. */
    final void onServices(boolean found) {
        if (finished) {
            return;
        }
        UUTimer.cancel(timerName("Connect"));
        if (!found) {
            finish(39469);
            return;
        }
        characteristic = link.packetCharacteristic;
        controlCharacteristic = link.controlCharacteristic;
        setState(STATE_DISCOVERED);
        stage = 0;
        connection.mtuNegotiated = false;
        if (!link.requestMtu(247)) {
            onMtu(0);
        }
    }

    /** MTU known (0 = not negotiated, the default 23 applies); the session moves on. */
    final void onMtu(int mtu) {
        if (finished || connection.mtuNegotiated) {
            return;
        }
        if (mtu > 0) {
            new ResponseCallback(this, mtu, new TRTimerCallback(this, 9)).onCharacteristic(peripheral, characteristic, null);
        } else {
            deviceStatus.mtu = 23;
            connection.mtuNegotiated = true;
            proceed();
        }
    }

    final void onNotificationsEnabled() {
        if (!finished) {
            proceed();
        }
    }

    /** A chunk write completed; the next queued chunk follows. */
    final void onChunkWritten(boolean ok) {
        if (finished) {
            return;
        }
        if (!ok) {
            finish(39429);
        } else if (!pendingWrites.isEmpty()) {
            pendingWrites.remove(0);
            writeNext(pendingWrites);
        }
    }

    final void onNotification(BluetoothGattCharacteristic c) {
        if (finished) {
            return;
        }
        if (PACKET_DATA_UUID.equals(c.getUuid())) {
            new GattNotificationHandler(this, 0).onCharacteristic(peripheral, c, null);
        } else if (SESSION_UUID.equals(c.getUuid())) {
            new GattNotificationHandler(new FallbackResponseHandler(this, null, 0L, false), 1).onCharacteristic(peripheral, c, null);
        }
    }

    /** Writes the first queued chunk; its write completion removes it and calls this again. */
    public final void writeNext(ArrayList queue) {
        if (!finished && link != null && !link.writeNext(queue)) {
            finish(39429);
        }
    }

    /** Splits a message into chunks with the 2-byte header described at the top. */
    final ArrayList buildChunks(byte[] message) {
        ArrayList chunks = new ArrayList();
        int size = packetPayloadSize();
        int total = message.length;
        for (int index = 0, offset = 0; offset < total || index == 0; index++, offset += size) {
            int length = Math.min(size, total - offset);
            byte[] chunk = new byte[2 + length];
            chunk[0] = (byte) (total & 0xFF);
            chunk[1] = (byte) ((index << 4) | ((total >> 8) & 0x0F));
            System.arraycopy(message, offset, chunk, 2, length);
            chunks.add(chunk);
        }
        return chunks;
    }

    //#endregion

    //#region frames

    /**
     * Sends one message and hands the reassembled reply (or an error) to onReply. Only one message
     * is in flight at a time.
     */
    final void transmit(CommandBuffer packet, ReplyCallback onReply) {
        if (finished || link == null || !link.isOpen()) {
            onReply.onComplete(TRError.fromErrorCode(39447), null);
            return;
        }
        if (packet.sequence == 0) {
            packet.sequence = ++sequenceCounter;
        }
        crypto.currentCommand = packet;
        crypto.pendingCommand = packet;
        lastCommand = packet;
        deviceStatus.lastCommand = packet.command;
        byte[] message = transformPayload(encryptPayload(packet.toBytes()));
        if (message.length > packetPayloadSize() * 16 || message.length > 4095) {
            onReply.onComplete(TRError.fromErrorCode(39475), null);
            return;
        }
        receiveBuffer = null;
        receivedByteCount = 0;
        receivedPacketMask = 0;
        resendRequests = 0;
        awaitingResponse = true;
        receiveCallback = (error, data) -> {
            awaitingResponse = false;
            onReply.onComplete(error, data);
        };
        lastChunks = buildChunks(message);
        pendingWrites.clear();
        pendingWrites.addAll(lastChunks);
        resetReceiveTimeout();
        writeNext(pendingWrites);
    }

    /**
     * Sends a frame and delivers the checked reply: status 0 with the whole reply, or the lock's
     * error as 0x9000 + sub-status.
     */
    final void exchange(CommandBuffer packet, DataCallback callback) {
        connection.timings.startCommand();
        transmit(packet, (error, raw) -> {
            connection.timings.finishLastCommandTime();
            if (error != null || raw == null) {
                deliverResponse(callback, checkResult(codeOf(error)), null);
                return;
            }
            decryptResponse(raw, (st, data) -> {
                if (st != 0) {
                    deliverResponse(callback, st, null);
                } else {
                    deliverResponse(callback, replyStatus(packet, data), data);
                }
            });
        });
    }

    /** The internal code behind a transport error; no error but no data counts as 39441. */
    static int codeOf(TRError error) {
        Long code = error == null ? null : error.getUnderlyingError();
        return code != null ? code.intValue() : error == null ? 39441 : 39442;
    }

    /** Status of a reply to packet: [response][0] is success, [0x7F][sub] is 0x9000 + sub. */
    final int replyStatus(CommandBuffer packet, byte[] data) {
        if (data == null) {
            return checkResult(39441);
        }
        if (data.length < 2) {
            return checkResult(39426);
        }
        int opcode = data[0] & 0xFF;
        int sub = data[1] & 0xFF;
        if (opcode == packet.errorCommand) {
            return sub == 0 ? checkResult(39427) : 0x9000 + sub;
        }
        if (opcode != packet.responseCommand) {
            return checkResult(39427);
        }
        return sub == 0 ? checkResult(0) : 0x9000 + sub;
    }

    public final void sendCommand(CommandBuffer packet, DataCallback callback) {
        if (packet.sequence == 0) {
            packet.sequence = ++sequenceCounter;
        }
        sendLegacyCommand(packet, callback);
    }

    /** Sends a frame whose reply is parsed into a protocol message for delegate. */
    public final void sendCommand(CommandBuffer packet, TRBrokerSession$BrokerMessageResponseDelegate delegate) {
        connection.timings.startCommand();
        transmit(packet, (error, raw) -> {
            if (error != null || raw == null) {
                connection.timings.finishLastCommandTime();
                deliver(delegate, checkResult(codeOf(error)), null);
                return;
            }
            decryptResponse(raw, new MultiCallback(this, new SessionMessageHandler(this, delegate), 0));
        });
    }

    public final void handleBrokerResponse(byte[] payload, TRBrokerSession$BrokerMessageResponseDelegate delegate) {
        parseResponse(payload, delegate);
    }

    /** Resends the last frame; the reply goes to retryHandler. */
    public final void retry() {
        CommandBuffer packet = lastCommand;
        SessionMessageHandler handler = retryHandler;
        retryHandler = null;
        if (packet == null || handler == null) {
            finish(39474);
            return;
        }
        sendCommand(packet, handler);
    }

    public final void send(CommandBuffer packet, DataCallback callback) {
        sendCommand(packet, callback);
    }

    public final void send(OsdpCommand command, DataCallback callback) {
        sendCommand(command.toPacket(), callback);
    }

    public final void sendPacketWithReply(CommandBuffer packet, DataCallback callback) {
        exchange(packet, callback);
    }

    /** Sends a frame and reports only its status. */
    public final void sendPacket(CommandBuffer packet, SafeIntAction next) {
        exchange(packet, (st, data) -> invokeSafely(next, st));
    }

    /** The command of the current operation: [operation code][local time u32 s]. */
    public final CommandBuffer createCommandBuffer() {
        CommandBuffer packet = new CommandBuffer(commandCode, commandCode);
        packet.addPayload(u32(System.currentTimeMillis() / 1000L));
        return packet;
    }

    public final OsdpCommand createOpenCommand() {
        return new OsdpCommand(createCommandBuffer());
    }

    static byte[] u32(long value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    static byte[] u16(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    /** The extra bytes after an authentication reply; kept raw, none are required. */
    public final int parseCommands(byte[] extra) {
        deviceStatus.rawBytes = extra;
        return 0;
    }

    /** Remembers the lock clock against the local clock. */
    public final void syncDeviceTime(long deviceTime) {
        deviceStatus.brokerTime = deviceTime;
        deviceStatus.brokerReferenceTime = System.currentTimeMillis();
    }

    /** The start exchange succeeded; next continues unless the session was cancelled meanwhile. */
    public final void onStarted(SafeIntAction next) {
        invokeSafely(next, checkResult(0));
    }

    //#endregion

    //#region receive control

    public final void resetReceiveTimeout() {
        UUTimer.start(receiveTimerName(), commSetupTimeout, this, new TRTimerCallback(this, 0));
    }

    /** Waits for the next chunk; without notifications the chunk is read instead. */
    public final void readNextPacket() {
        if (link != null && !link.notificationsEnabled) {
            link.readPacket();
        }
    }

    /** A reply that cannot be reassembled ends the exchange as a communication failure. */
    public final void failTransfer() {
        failReceive(39475);
    }

    /**
     * The reply stalled: asks the lock for the missing chunks while the ack limit allows,
     * otherwise the session ends.
     */
    public final void onTimeout() {
        if (receiveCallback == null) {
            return;
        }
        if (receivedByteCount > 0 && resendRequests < invalidFrameAckLimit) {
            requestMissingPackets(false, 0);
            return;
        }
        commandTimedOut = true;
        deviceStatus.exitCode = 39442;
        failReceive(39442);
    }

    private void failReceive(int code) {
        UUTimer.cancel(receiveTimerName());
        ReplyCallback callback = receiveCallback;
        receiveCallback = null;
        if (callback != null) {
            callback.onComplete(TRError.fromErrorCode(code), null);
        }
    }

    /**
     * resend = true: the lock asked for the chunks in mask; they are written again.
     * resend = false: asks the lock for the chunks of its reply still missing.
     */
    public final void requestMissingPackets(boolean resend, long mask) {
        if (finished || link == null || !link.isOpen()) {
            return;
        }
        if (resend) {
            ArrayList again = new ArrayList();
            for (int i = 0; i < lastChunks.size(); i++) {
                if ((mask & (1L << i)) != 0) {
                    again.add(lastChunks.get(i));
                }
            }
            boolean idle = pendingWrites.isEmpty();
            pendingWrites.addAll(again);
            if (idle) {
                writeNext(pendingWrites);
            }
            return;
        }
        resendRequests++;
        resetReceiveTimeout();
        int missing = receivedPacketMask == 0 ? 0xFFFF : (~receivedPacketMask) & expectedMask();
        link.writeControl(new byte[]{1, (byte) missing, (byte) (missing >> 8)});
    }

    private int expectedMask() {
        if (receiveBuffer == null) {
            return 0xFFFF;
        }
        int size = packetPayloadSize();
        int packets = (receiveBuffer.length + size - 1) / size;
        return (1 << packets) - 1;
    }

    //#endregion

    //#region commands used by the steps

    /** Reads a memory region; reader gets the region bytes without the reply header. */
    public final void readMemoryRegion(TRMemoryRegion region, MemoryReadCallback reader) {
        CommandBuffer packet = new CommandBuffer(CMD_READ_MEMORY, CMD_READ_MEMORY);
        packet.addPayload(u32(region.address));
        packet.addPayload(u16(region.length));
        exchange(packet, (st, data) -> {
            byte[] body = st == 0 && data != null && data.length >= 2 ? copyFrom(data, 2) : null;
            try {
                reader.onData(st, body);
            } catch (Exception e) {
                finish(39430);
            }
        });
    }

    public final void readRegion(TRMemoryRegion region, MemoryReadCallback reader) {
        readMemoryRegion(region, reader);
    }

    /** Writes bytes at a memory address. */
    public final void writeCommand(long address, byte[] data, SafeIntAction next) {
        CommandBuffer packet = new CommandBuffer(CMD_WRITE_MEMORY, CMD_WRITE_MEMORY);
        packet.addPayload(u32(address));
        packet.addPayload(data);
        sendPacket(packet, next);
    }

    public final void writeRegion(long address, byte[] data, SafeIntAction next) {
        writeCommand(address, data, next);
    }

    public final void sendMessage(long address, byte[] data, SafeIntAction next) {
        writeCommand(address, data, next);
    }

    /** Sets the lock clock; null means "now". */
    public final void writeRtcTimestamp(Long timestamp, SafeIntAction next) {
        long seconds = timestamp != null ? timestamp : System.currentTimeMillis() / 1000L;
        CommandBuffer packet = new CommandBuffer(CMD_SET_TIME, CMD_SET_TIME);
        packet.addPayload(new byte[]{(byte) (seconds >> 40), (byte) (seconds >> 32)});
        packet.addPayload(u32(seconds));
        sendPacket(packet, next);
    }

    /**
     * Reads audit entries from start on until limit entries were read or the lock has no more;
     * the entries are collected in auditLog.
     */
    public final void readAuditLog(int limit, int start, TotalAuditLogListener progress, CompletionCallback done) {
        if (start == 0) {
            auditLog.clear();
        }
        int count = Math.max(0, Math.min(limit - auditLog.size(), 0xFFFF));
        if (count == 0) {
            notifyFinished(done);
            return;
        }
        CommandBuffer packet = new CommandBuffer(CMD_READ_AUDIT_LOG, CMD_READ_AUDIT_LOG);
        packet.addPayload(u16(start));
        packet.addPayload(u16(count));
        exchange(packet, (st, data) -> {
            if (st != 0 || data == null || data.length < 3) {
                connection.lastResult = st != 0 ? st : 39426;
                notifyFailure(done);
                return;
            }
            int n = data[2] & 0xFF;
            for (int i = 0; i < n && 3 + (i + 1) * AUDIT_ENTRY_SIZE <= data.length; i++) {
                auditLog.add(copyRange(data, 3 + i * AUDIT_ENTRY_SIZE, AUDIT_ENTRY_SIZE));
            }
            TotalAuditLogListener.notifyTotalAuditLogReadChanged(progress, auditLog.size());
            if (n == 0 || auditLog.size() >= limit) {
                notifyFinished(done);
            } else {
                readAuditLog(limit, start + n, progress, done);
            }
        });
    }

    public final void downloadAuditLog(int limit, int start, TotalAuditLogListener progress, CompletionCallback done) {
        readAuditLog(limit, start, progress, done);
    }

    /** Reads the whole broker config and hands it to listener. */
    public final void readConfig(ConfigLoadListener listener) {
        new SessionStepCallback(this, new TRBrokerConfig(), listener, 0).invoke(0);
    }

    public final void enqueue(ConfigLoadListener listener) {
        readConfig(listener);
    }

    /** The later part of a config read: iBeacon and Bluetooth addresses. */
    public final void readConfiguration(TRBrokerConfig config, SafeIntAction next) {
        new ConfigStepper(this, config, next).invoke(0);
    }

    public final void requestConfig(TRBrokerConfig config, SafeIntAction next) {
        readConfiguration(config, next);
    }

    public final void readInfo(BrokerInfoType type, MemoryReadCallback reader) {
        readMemoryRegion(type.region, reader);
    }

    /**
     * Reads the next component version (index = versions read so far); the lock answers
     * sub-status 0x7E (0x907E) when there are no more.
     */
    public final void readComponentVersions(TRBrokerConfig config, SafeIntAction next) {
        int index = config.versions.size();
        CommandBuffer packet = new CommandBuffer(CMD_READ_VERSION, CMD_READ_VERSION);
        packet.append(index);
        ConfigStepper stepper = new ConfigStepper(this, config, next);
        exchange(packet, (st, data) -> {
            TRComponentVersion version = st == 0 && data != null && data.length > 2 ? new TRComponentVersion(index, copyFrom(data, 2)) : null;
            stepper.onVersionReceived(version, st);
        });
    }

    /**
     * Sends an image in chunks, reporting progress through FlashProgressCallback after each one.
     */
    public final void sendNextChunk(ArrayList chunks, long sent, long total, long lastReport, long interval, TaskDispatcher progress, SafeIntAction done) {
        if (sent >= chunks.size()) {
            invokeSafely(done, 0);
            return;
        }
        byte[] chunk = (byte[]) chunks.get((int) sent);
        CommandBuffer packet = new CommandBuffer(CMD_FLASH_DATA, CMD_FLASH_DATA);
        packet.addPayload(chunk);
        sendPacket(packet, new FlashProgressCallback(this, done, sent, lastReport, interval, progress, total, chunks));
    }

    public final void startTimer(UUTimer$TimerDelegate delegate) {
        UUTimer.start(timerName("Command"), commSetupTimeout, this, delegate);
    }

    public final void onCommandDone() {
        UUTimer.cancel(timerName("Command"));
    }

    /** A fresh RSSI reading counts as a sign of life of the link. */
    public final void onRssiUpdated() {
        deviceStatus.lastUpdateTime = System.currentTimeMillis();
    }

    public final void readResponse(PeripheralBase peripheral, CompletionCallback done) {
        readChallenge(peripheral, done);
    }

    static byte[] copyFrom(byte[] data, int from) {
        return copyRange(data, from, data.length - from);
    }

    static byte[] copyRange(byte[] data, int from, int length) {
        byte[] out = new byte[Math.max(0, length)];
        System.arraycopy(data, from, out, 0, out.length);
        return out;
    }

    //#endregion
}
