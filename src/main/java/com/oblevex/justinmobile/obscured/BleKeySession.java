/*
 * Runs a BLE key session as a state machine driven by events, with handlers registered per state
 * and given this session. Starting a session fires enableIndication, and the flow then passes
 * through the IDD and AT write, the signed random write and PROCESS_OK. The machine is static and
 * built only once, while every constructor adds its handlers and replaces the shared static
 * holder. abortIfStuck and onDisconnect both force that holder back to IDLE.
 */
package com.oblevex.justinmobile.obscured;

import android.content.Context;

import com.oblevex.justinmobile.sdk.ble.JustinBleService;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;
import com.oblevex.justinmobile.sdk.model.MobileKey;

import justin.session.ResultHandler;

public class BleKeySession extends Protocol {
    /**
     * Shared by all instances and built lazily by the first constructor; later constructors reuse
     * it.
     */
    public static StateMachine stateMachine;
    /**
     * Reassigned by every constructor, so the static abortIfStuck acts on the holder of the latest
     * instance.
     */
    public static CoordinatorState stateHolder;
    public final ConnectionCallback callback;
    public final Logger logger = LoggerFactory.getLogger(BleKeySession.class);

    public BleKeySession(Context context, JustinBleService justinBleService, ConnectionCallback callback, ConnectionConfig config) {
        super(context, justinBleService, config);
        this.callback = callback;

        if (stateMachine == null) {
            // The nested chains form the path IDLE, ENABLE_INDICATION, WRITE_IDD_AND_AT,
            // WRITE_SIGNED_RANDOM, PROCESS_OK. From each of those states, disconnect leads back to
            // IDLE, and from WRITE_SIGNED_RANDOM unexpectedResponse does too.
            stateMachine = StateMachineBuilder.of(ConnectionFsm.ConnectionState.IDLE)
                    .addTransitions(
                            StateMachineBuilder.on(ConnectionFsm.ConnectionEvent.enableIndication).to(ConnectionFsm.ConnectionState.ENABLE_INDICATION).chain(
                                    StateMachineBuilder.on(ConnectionFsm.ConnectionEvent.writeIddAndAt).to(ConnectionFsm.ConnectionState.WRITE_IDD_AND_AT).chain(
                                            StateMachineBuilder.on(ConnectionFsm.ConnectionEvent.writeIddAndAtAck).to(ConnectionFsm.ConnectionState.WRITE_SIGNED_RANDOM).chain(
                                                    StateMachineBuilder.on(ConnectionFsm.ConnectionEvent.writeRandomSignedAck).to(ConnectionFsm.ConnectionState.PROCESS_OK).chain(
                                                            StateMachineBuilder.on(ConnectionFsm.ConnectionEvent.disconnect).to(ConnectionFsm.ConnectionState.IDLE)
                                                    ),
                                                    StateMachineBuilder.on(ConnectionFsm.ConnectionEvent.unexpectedResponse).to(ConnectionFsm.ConnectionState.IDLE),
                                                    StateMachineBuilder.on(ConnectionFsm.ConnectionEvent.disconnect).to(ConnectionFsm.ConnectionState.IDLE)
                                            ),
                                            StateMachineBuilder.on(ConnectionFsm.ConnectionEvent.disconnect).to(ConnectionFsm.ConnectionState.IDLE)
                                    ),
                                    StateMachineBuilder.on(ConnectionFsm.ConnectionEvent.disconnect).to(ConnectionFsm.ConnectionState.IDLE)
                            )
                    ).build(new DefaultErrorHandler());
        }
        // Runs on every construction, not just the first, and most handlers receive this session
        // so they can call back into it.
        stateMachine.addHandler(ConnectionFsm.ConnectionState.ENABLE_INDICATION, new EnableNotificationsAction(this))
                .addHandler(ConnectionFsm.ConnectionState.WRITE_IDD_AND_AT, new WriteIddAction(this))
                .addHandler(ConnectionFsm.ConnectionState.READ_RANDOM_NONCE, new RandomSignedWriter())
                .addHandler(ConnectionFsm.ConnectionState.WRITE_SIGNED_RANDOM, new WriteEncryptedRandomHandler(this))
                .addHandler(ConnectionFsm.ConnectionState.PROCESS_OK, new ProcessOkHandler(this))
                .addHandler(ConnectionFsm.ConnectionEvent.disconnect, new ResultHandler(this, 3));
        stateHolder = new CoordinatorState();
    }

    /**
     * Needs a constructor to have run first, because stateHolder is null until then. In any state
     * but IDLE, the flow is forced to IDLE, the connection is cleared and the callback gets error
     * 406 with the active flag. In IDLE nothing happens.
     */
    public static void abortIfStuck(BleKeySession bleKeySession) {
        if (stateHolder.getState() != ConnectionFsm.ConnectionState.IDLE) {
            stateHolder.setState(ConnectionFsm.ConnectionState.IDLE);
            bleKeySession.clearConnection();
            bleKeySession.callback.onError(new JustinException(406), bleKeySession.isActive());
        }
    }

    @Override
    public String[] getCharacteristicCodes() {
        return new String[]{"0100"};
    }

    @Override
    public void onDisconnect() {
        super.onDisconnect();
        // Returning to IDLE after the base handling lets the next startSession begin from the
        // start of the chain.
        stateHolder.setState(ConnectionFsm.ConnectionState.IDLE);
    }

    @Override
    public void startSession(MobileKey mobileKey) {
        this.mobileKey = mobileKey;
        active = true;
        clearConnection();
        // The receiver is created once and reused, but it is registered again on every session.
        if (receiver == null) {
            receiver = new GattBroadcastReceiver(this);
        }
        ProtocolFactory.registerReceiver(context, receiver);
        // The holder is reset and pinned to IDLE before the machine starts on it. The
        // enableIndication fired last then moves it from IDLE to ENABLE_INDICATION.
        stateHolder.reset();
        stateHolder.setState(ConnectionFsm.ConnectionState.IDLE);
        stateMachine.start(true, stateHolder);
        stateHolder.apply(ConnectionFsm.ConnectionEvent.enableIndication);
    }
}
