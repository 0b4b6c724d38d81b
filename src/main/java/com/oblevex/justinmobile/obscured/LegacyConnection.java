/*
 * Drives a legacy BLE connection with a small state machine fed by GATT broadcast intents.
 * handleBroadcast maps each action to connection flags and events: connect clears pending UI
 * handler messages, disconnect records error 406 unless already idle, service discovery fires
 * connectedWithServices, and data received during READ_PROTOCOL_INFO is parsed into a protocol
 * version. buildStateMachine creates the inherited machine field only once, and configureStates
 * attaches handlers to it. configureStates dereferences machine, so buildStateMachine has to run
 * first.
 */
package com.oblevex.justinmobile.obscured;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.oblevex.justinmobile.obscured.ConnectionFsm.ConnectionEvent;
import com.oblevex.justinmobile.obscured.ConnectionFsm.ConnectionState;
import com.oblevex.justinmobile.sdk.ble.JustinBleService;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;

import justin.session.ErrorRetryHandler;

/**
 * Implementation of {@link BleConnectionSession} for connections made via BLUETOOTH Legacy.
 */

public class LegacyConnection extends MasterDeviceManager {

    /**
     * Logger
     */
    public final Logger logger = LoggerFactory.getLogger(LegacyConnection.class);

    /**
     * Legacy connection constructor
     * @param context Application context
     * @param bleService BLE service
     * @param scannedDevice Scanned device
     */
    public LegacyConnection(Context context,JustinBleService bleService, ScannedDevice scannedDevice){
        super(context,bleService,scannedDevice);
    }

    @Override
    public void handleBroadcast(@NonNull Intent intent){

        String action = intent.getAction();
        // Intents without an action are ignored, and actions not listed in the switch have no
        // effect.
        if(action!=null) {

            logger.d("Action: " + action + " State: " + stateContext.getState());

            switch(action){

                case "com.oblevex.bluetooth.ACTION_GATT_CONNECTED":
                    // Delete all the pending messages to the handler
                    uiHandler.removeCallbacksAndMessages(null);
                    // Set connected status on connect
                    state.setConnected(true);
                    break;
                case "com.oblevex.bluetooth.ACTION_GATT_DISCONNECTED":
                    // Set status as not connected
                    state.setConnected(false);
                    // A disconnect received while already IDLE only clears the connected flag;
                    // otherwise error 406 is stored on the state context before the event is
                    // applied, so it is already set when the disconnect transition runs.
                    if(stateContext.getState() != ConnectionState.IDLE) {
                        logger.d("ACTION_GATT_DISCONNECTED received");
                        ((AbstractCoordinatorState) stateContext).error = new JustinException(406);
                        stateContext.apply(ConnectionEvent.disconnect);
                    }
                    break;
                case "com.oblevex.bluetooth.ACTION_GATT_SERVICES_DISCOVERED":

                    // If service discovered on running and connected state then connected event
                    if(state.isRunning() && state.isConnected()) {

                        logger.d("Triggering connectedWithServices when: " + stateContext.getState().name());

                        // Needs both the running and the connected flag; if either is false the
                        // event is not fired and only a warning is logged.
                        stateContext.apply(ConnectionEvent.connectedWithServices);
                    }else{
                        logger.w(String.format("Triggered connectedWithServices when running: %s and connected: %s",  state.isRunning(), state.isConnected()));
                    }
                    break;
                case "com.oblevex.bluetooth.ACTION_DATA_AVAILABLE":

                    // Extract the data from the intent
                    String data = intent.getStringExtra("com.oblevex.bluetooth.EXTRA_DATA");
                    logger.d("Received data: "+data+" "+LegacyConnection.class.getName());

                    // Data that arrives in any other state is only logged.
                    if(stateContext.getState() == ConnectionState.READ_PROTOCOL_INFO){
                        // The presentation of the protocol must have a length of 3 bytes (6 characters) to be valid,
                        // otherwise it is reported as an unexpected response
                        if (data.length() == 6){
                            // The first byte is 0x01
                            String protocolIdentifier = data.substring(0,2);
                            // For data "010002", the identifier is "01" and the version is "0002".
                            String protocolVersion = data.substring(2);
                            // A six-character reply whose first byte is not "01" fires no event,
                            // so the state stays the same.
                            if (protocolIdentifier.compareTo("01") == 0){

                                byte[] lastMessage = HexUtils.hexToBytes(protocolVersion);
                                ByteArrayOps.reverseBytes(lastMessage);
                                // Bytes are reversed before storing: "0002" gives bytes 00 02,
                                // reversed to 02 00, and is stored as "0200".
                                stateContext.lastMessage = ByteUtils.bytesToHex(lastMessage);

                                logger.d("trigger receivedProtocolInfo");
                                // Move on to handling the protocol version
                                stateContext.apply(ConnectionEvent.receivedProtocolInfo);

                            }
                        }else {
                            // A reply of any length other than six characters is reported as
                            // unexpectedResponse.
                            stateContext.apply(ConnectionEvent.unexpectedResponse);
                        }
                    }else{
                        logger.d("New data and not in READ_PROTOCOL_INFO");
                    }
                    break;
            }
        }
    }

    /**
     * Configure states for the legacy connection
     */
    @Override
    public void configureStates() {

        // ErrorRetryHandler gets a different integer at each hook: 2 on entering IDLE, 1 on the
        // disconnect event and 0 on leaving CONNECTING. The other three handlers run on entry to
        // the states along the protocol-reading path.
        machine.onEnter(ConnectionState.IDLE, new ErrorRetryHandler(this,2))
                .onEvent(ConnectionEvent.disconnect, new ErrorRetryHandler(this,1))
                .onLeave(ConnectionState.CONNECTING, new ErrorRetryHandler(this,0))
                .onEnter(ConnectionState.CONNECTED_WITH_SERVICES, new ServicesConnectedListener(this))
                .onEnter(ConnectionState.READ_PROTOCOL_INFO, new ReadProtocolInfoState(this))
                .onEnter(ConnectionState.HANDLE_PROTOCOL_VERSION, new HandleProtocolVersionState(this));
    }

    /**
     * Build transitions for the legacy connection
     */
    @Override
    public void buildStateMachine() {

        // This guard keeps an existing machine, so repeated calls never rebuild it or reset its
        // state.
        if(machine!=null){
            return;
        }

        // The nesting lays out the path IDLE, CONNECTED_WITH_SERVICES, READ_PROTOCOL_INFO,
        // HANDLE_PROTOCOL_VERSION, and each of the three later states also has disconnect leading
        // back to IDLE. SerialExecutor2 runs work on the calling thread and queues work submitted
        // during a run, taking the most recent first.
        machine = StateMachineBuilder.of(ConnectionState.IDLE)
                .addTransitions(
                        StateMachineBuilder.on(ConnectionEvent.connectedWithServices).to(ConnectionState.CONNECTED_WITH_SERVICES)
                                .chain(
                                        StateMachineBuilder.on(ConnectionEvent.readProtocolInfo).to(ConnectionState.READ_PROTOCOL_INFO)
                                                .chain(
                                                        StateMachineBuilder.on(ConnectionEvent.receivedProtocolInfo).to(ConnectionState.HANDLE_PROTOCOL_VERSION)
                                                                .chain(StateMachineBuilder.on(ConnectionEvent.disconnect).to(ConnectionState.IDLE)),
                                                        StateMachineBuilder.on(ConnectionEvent.disconnect).to(ConnectionState.IDLE)),
                                StateMachineBuilder.on(ConnectionEvent.disconnect).to(ConnectionState.IDLE)))
                .build(new SerialExecutor2());

    }


}
