/*
 * Drives the connection handshake with a scanned device. A state machine, built once per manager,
 * moves from IDLE through services discovered, the app-protocol write, the protocol-info read and
 * protocol-version handling, and each later state's entry is bound to its own handler object.
 * handleBroadcast turns Bluetooth broadcast actions into machine events, guarded by the current
 * state in stateContext and by the running and connected flags in state. A protocol-info response
 * is parsed into stateContext.lastMessage before receivedProtocolInfo is applied.
 */
package com.oblevex.justinmobile.obscured;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.oblevex.justinmobile.sdk.ble.JustinBleService;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;

import justin.session.ResultHandler;

public class ConnectionManager extends MasterDeviceManager {

    public final Logger logger = LoggerFactory.getLogger(ConnectionManager.class);

    public ConnectionManager(Context context, JustinBleService service, ScannedDevice scannedDevice) {
        super(context, service, scannedDevice);
    }

    @Override
    public void configureStates() {

        // The three ResultHandler instances differ only by their integer argument. They are
        // attached to entering IDLE, to the disconnect event and to leaving CONNECTING.
        // configureStates runs after buildStateMachine in startFlow, because it needs machine to
        // be non-null.
        machine.onEnter(ConnectionFsm.ConnectionState.IDLE, new ResultHandler(this, 2))
                .onEvent(ConnectionFsm.ConnectionEvent.disconnect, new ResultHandler(this, 1))
                .onLeave(ConnectionFsm.ConnectionState.CONNECTING, new ResultHandler(this, 0))
                .onEnter(ConnectionFsm.ConnectionState.CONNECTED_WITH_SERVICES, new ConnectedListener(this))
                .onEnter(ConnectionFsm.ConnectionState.WRITE_APP_PROTOCOL, new CommandPacket(this))
                .onEnter(ConnectionFsm.ConnectionState.READ_PROTOCOL_INFO, new ReadVersionInfoHandler(this))
                .onEnter(ConnectionFsm.ConnectionState.HANDLE_PROTOCOL_VERSION, new OpenCallback(this))
        ;
    }

    @Override
    public void buildStateMachine() {

        // The machine is built only once per manager, so a later startFlow reuses the existing
        // machine and its transitions.
        if (machine != null)
            return;

        // IDLE -> CONNECTED_WITH_SERVICES -> WRITE_APP_PROTOCOL -> READ_PROTOCOL_INFO -> HANDLE_PROTOCOL_VERSION,
        // with a way back to IDLE on disconnect from the later states
        machine = StateMachineBuilder.of(ConnectionFsm.ConnectionState.IDLE)
                .addTransitions(
                        StateMachineBuilder.on(ConnectionFsm.ConnectionEvent.connectedWithServices).leave(ConnectionFsm.ConnectionState.CONNECTED_WITH_SERVICES)
                                .chain(
                                        StateMachineBuilder.on(ConnectionFsm.ConnectionEvent.writeAppProtocol).leave(ConnectionFsm.ConnectionState.WRITE_APP_PROTOCOL)
                                                .chain(
                                                        StateMachineBuilder.on(ConnectionFsm.ConnectionEvent.readProtocolInfo).leave(ConnectionFsm.ConnectionState.READ_PROTOCOL_INFO)
                                                                .chain(
                                                                        StateMachineBuilder.on(ConnectionFsm.ConnectionEvent.receivedProtocolInfo).leave(ConnectionFsm.ConnectionState.HANDLE_PROTOCOL_VERSION)
                                                                                .chain(StateMachineBuilder.on(ConnectionFsm.ConnectionEvent.disconnect).leave(ConnectionFsm.ConnectionState.IDLE)), StateMachineBuilder.on(ConnectionFsm.ConnectionEvent.disconnect).leave(ConnectionFsm.ConnectionState.IDLE)
                                                        ), StateMachineBuilder.on(ConnectionFsm.ConnectionEvent.disconnect).leave(ConnectionFsm.ConnectionState.IDLE))
                        )
                ).onError(new DefaultErrorHandler());

    }

    @Override
    public void handleBroadcast(@NonNull Intent intent) {

        final String action = intent.getAction();

        // Intents that carry no action are ignored.
        if (action == null) {
            return;
        }

        switch (action) {

            case "com.oblevex.bluetooth.ACTION_GATT_CONNECTED":

                // Removes every pending callback and message on the main-thread handler once the
                // GATT link is up, including the RefreshTask that startFlow posts with a delay.
                uiHandler.removeCallbacksAndMessages(null);
                state.setConnected(true);

                break;
            case "com.oblevex.bluetooth.ACTION_GATT_DISCONNECTED":

                state.setConnected(false);

                // A disconnect while already IDLE is not turned into error 406. A link drop after
                // the flow has finished or been cancelled therefore applies no disconnect event.
                if (stateContext.getState() != ConnectionFsm.ConnectionState.IDLE) {

                    logger.debug("ACTION_GATT_DISCONNECTED received");
                    stateContext.error = new JustinException(406);
                    stateContext.apply(ConnectionFsm.ConnectionEvent.disconnect);

                }

                break;

            case "com.oblevex.bluetooth.ACTION_GATT_SERVICES_DISCOVERED":

                // Discovered services advance the machine only while the flow runs and after the
                // GATT-connected broadcast has been seen. After cancel clears running, a late
                // broadcast is only logged.
                if (state.isRunning() && state.isConnected()) {

                    logger.debug("Triggering connectedWithServices when: " + stateContext.getState().name());
                    stateContext.apply(ConnectionFsm.ConnectionEvent.connectedWithServices);
                } else {

                    logger.warn("Triggered connectedWithServices when running: " + state.isRunning() + " and connected: " + state.isConnected());
                }
                break;
            case "com.oblevex.bluetooth.ACTION_DATA_WRITE_FINISHED":

                // A write-finished broadcast matters only for the app-protocol write and is
                // dropped in every other state.
                if (stateContext.getState() == ConnectionFsm.ConnectionState.WRITE_APP_PROTOCOL) {

                    stateContext.apply(ConnectionFsm.ConnectionEvent.readProtocolInfo);
                }

                break;
            case "com.oblevex.bluetooth.ACTION_DATA_AVAILABLE":

                // The labeled block lets either guard below leave the parsing early with break
                // parseReceivedData. Control then reaches the case's own break.
                parseReceivedData:
                {
                    final String data = intent.getStringExtra("com.oblevex.bluetooth.EXTRA_DATA");

                    logger.debug("Received data: " + data);

                    // Data arriving in any other state is logged and ignored. In
                    // READ_PROTOCOL_INFO, a null payload or one shorter than six characters
                    // applies unexpectedResponse instead.
                    if (stateContext.getState() != ConnectionFsm.ConnectionState.READ_PROTOCOL_INFO) {

                        break parseReceivedData;
                    } else if (data == null || data.length() < 6) {

                        stateContext.apply(ConnectionFsm.ConnectionEvent.unexpectedResponse);

                        break parseReceivedData;
                    }

                    // Characters 0-1 are the message type and characters 2-5 are four hex digits,
                    // that is two bytes. For example, "01ABCD" gives type "01" and response
                    // "ABCD".
                    String messageType = data.substring(0, 2);
                    String response = data.substring(2, 6);

                    // Any message type other than "01" leaves the state as it is and applies no
                    // event.
                    if (messageType.compareTo("01") == 0) {

                        // The two bytes are reversed before being turned back into hex. For
                        // "ABCD", the bytes AB CD become CD AB, and their hex is what lastMessage
                        // holds.
                        byte[] protocolVersion = HexUtils.hexToBytes(response);

                        ByteArrayOps.reverseBytes(protocolVersion);

                        stateContext.lastMessage = ByteUtils.bytesToHex(protocolVersion);

                        stateContext.apply(ConnectionFsm.ConnectionEvent.receivedProtocolInfo);
                    }
                }

                break;
        }

    }

}
