/*
 * Turns the stream of APDUs from the reader into whole requests for HceStackCoordinator, and
 * slices its replies to the size the reader asked for. transceive classifies each command, then
 * acts on the current StateMachine state. SELECTED and MULTI_RECV gather request data into
 * receivedData and requestData, PROCESS hands requestData to the coordinator, and MULTI_SEND
 * returns pendingData in chunks of maxLength. These fields persist between calls, so one exchange
 * spans several transceive calls that must arrive in order. Any exception during a call releases
 * the coordinator's stack, resets the state and fields, and answers 6F00.
 */
package com.oblevex.justinmobile.obscured;

import statemachine.Event2;
import statemachine.State;
import statemachine.StateMachine;

import static com.oblevex.justinmobile.obscured.StateMachineBuilder.on;
import static statemachine.Event2.onDisconnected;
import static statemachine.Event2.onSimpleReq;
import static statemachine.Event2.onSimpleRsp;
import static statemachine.State.MULTI_RECV;
import static statemachine.State.MULTI_SEND;
import static statemachine.State.PROCESS;
import static statemachine.State.SELECTED;

/**
 * ISO-7816-4 layer: handles the command/response exchange with the reader.
 *
 * SIMPLE_REQ commands are passed on for processing directly. MULTI_REQ commands
 * accumulate data until the final command arrives, which is then processed.
 * Responses longer than Le are split: the first chunk carries status 61xx
 * (xx = remaining bytes, capped at 0xFF) and the remaining chunks are returned
 * on the following commands, the last one with status 9000.
 */
public class Iso7816Layer implements IsoLayer {

    public final Logger logger = LoggerFactory.getLogger(Iso7816Layer.class);

    /**
     * Receives the assembled request data in PROCESS, and is released on every failure in
     * transceive and on cleanUp.
     */
    public HceStackCoordinator processor;
    public StateMachine stateMachine;

    /**
     * Data for the next PROCESS step: the Lc bytes of a SIMPLE_REQ, or all MULTI_REQ chunks
     * followed by the closing command's data.
     */
    public byte[] requestData;
    /**
     * Size of each response chunk, taken from the request's Le byte and capped at 196; -1 until a
     * request sets it, and set back to -1 by reset.
     */
    public int maxLength = -1;
    /**
     * Data gathered from MULTI_REQ commands while in MULTI_RECV.
     */
    public byte[] receivedData;
    /**
     * Response bytes not yet sent while in MULTI_SEND; it shrinks by maxLength with each command.
     */
    public byte[] pendingData;

    /**
     * The state machine is created inside the withMachine argument, so stateMachine is assigned
     * before reset runs at the end; reset reads it and would fail if it were called before the
     * builder chain.
     */
    public Iso7816Layer(StackVersionDetector.StackVersion stackVersion) {

        logger.debug("Initializing ISO-7816-4 layer");

        StateMachineBuilder smb = StateMachineBuilder.of(State.SELECTED);

        // Each event leads to the state given to leave, and a nested chain lists the events
        // accepted from there. SELECTED goes to MULTI_RECV on a MULTI_REQ, or to PROCESS on a
        // SIMPLE_REQ. MULTI_RECV goes to PROCESS on the closing SIMPLE_REQ. PROCESS returns to
        // SELECTED on a whole reply, or goes to MULTI_SEND on a split one. Disconnects lead back
        // to SELECTED.
        smb.addTransitions(

                on(Event2.onMultiReq).leave(MULTI_RECV).chain(
                        on(onSimpleReq).leave(PROCESS).chain(),
                        on(onDisconnected).leave(SELECTED).chain()
                ),

                on(onSimpleReq).leave(PROCESS).chain(
                        on(onSimpleRsp).leave(SELECTED).chain(),
                        on(Event2.onMultiRsp).leave(MULTI_SEND).chain(
                                on(onSimpleRsp).leave(SELECTED).chain(),
                                on(onDisconnected).leave(SELECTED).chain()
                        ),
                        on(onDisconnected).leave(SELECTED).chain()
                )

        )
                .withErrorHandler(new DefaultErrorHandler())
                .withMachine(stateMachine = new StateMachine(this));

        processor = new HceStackCoordinator(stackVersion);

        reset();

        logger.debug("ISO-7816-4 layer initialized");
    }

    /**
     * Returns 1 for a GET_RESP (CLA 00, INS C0), 2 for any other CLA 00 command, treated as a
     * SIMPLE_REQ, and 3 for a MULTI_REQ (CLA 10, INS C2). Anything else throws HceStackException,
     * which transceive answers with 6F00.
     */
    public final int classifyPacket(byte[] input) {

        int requestPacketType = -1;

        // Five bytes cover the header CLA, INS, P1, P2 and the Lc or Le byte that every branch
        // reads.
        if (input.length < 5) {

            throw new HceStackException("Invalid ISO-7816-4 packet length");
        }

        if (input[0] == (byte) 0x00) {

            if (input[1] != (byte) 0xC0) {
                requestPacketType = 2;
                // Simple request
                if ((input[4] & 0xff) < 1) {

                    throw new HceStackException("Invalid ISO-7816-4 SIMPLE_REQ Lc byte");
                }

                // A SIMPLE_REQ is the header, Lc data bytes and one trailing Le byte, so an Lc of
                // 3 needs exactly 9 bytes.
                if (input.length != 6 + (input[4] & 0xff)) {

                    throw new HceStackException("Unknown ISO-7816-4 command");
                }

            } else {
                // For a GET_RESP, only P1, P2 and a nonzero Le are checked; the total length is
                // not.
                requestPacketType = 1;
                // Lengthy response
                if (input[2] != (byte) 0x00) {

                    throw new HceStackException("Invalid ISO-7816-4 GET_REST P1 byte");
                }

                if (input[3] != (byte) 0x00) {

                    throw new HceStackException("Invalid ISO-7816-4 GET_REST P2 byte");
                }

                if ((input[4] & 0xff) < 1) {

                    throw new HceStackException("Invalid ISO-7816-4 GET_REST Le byte");
                }
            }

        } else if (input[0] == (byte) 0x10) {
            requestPacketType = 3;
            // Lengthy request
            if (input[1] != (byte) 0xC2) {

                throw new HceStackException("Invalid ISO-7816-4 MULTI_REQ INS byte");
            }

            if (input[2] != (byte) 0x00) {

                throw new HceStackException("Invalid ISO-7816-4 MULTI_REQ P1 byte");
            }

            if (input[3] != (byte) 0x00) {

                throw new HceStackException("Invalid ISO-7816-4 MULTI_REQ P2 byte");
            }

            // Extract the bytes of the Lc field
            int lcFieldValue = input[4] & 0xFF;
            if (lcFieldValue < 1) {

                throw new HceStackException("Invalid ISO-7816-4 MULTI_REQ Lc byte");
            }

            // A MULTI_REQ has no trailing Le byte, so an Lc of 200 needs exactly 205 bytes.
            if (input.length != 5 + lcFieldValue) {

                throw new HceStackException("Invalid ISO-7816-4 MULTI_REQ packet length");
            }

        } else {
            throw new HceStackException("Invalid ISO-7816-4 packet");
        }

        return requestPacketType;
    }

    /**
     * Copies the Lc data bytes that start at offset 5. The check on data[4] is unsigned, so an Lc
     * of 0x80 or more is taken as 128 to 255.
     */
    public final byte[] extractData(byte[] data) {

        if (data.length < 6) {

            throw new HceStackException("Trying to extract data but it's not long enough to have data!");
        }

        int size = data[4] & 0xFF;

        if (size < 1) {

            throw new HceStackException("Trying to extract data but size is invalid!");
        }

        byte[] result = new byte[size];

        System.arraycopy(data, 5, result, 0, result.length);

        return result;
    }

    /**
     * Returns to SELECTED and drops partial request data, unsent response data and the chunk size;
     * it runs at construction and after every failure in transceive.
     */
    public final void reset() {

        stateMachine.setState(SELECTED);

        receivedData = null;
        pendingData = null;
        maxLength = -1;
    }

    /**
     * Appends status 90 00 after the data; empty data yields just those two bytes.
     */
    public final byte[] appendSuccessStatus(byte[] data) {

        byte[] status = {(byte) 0x90, (byte) 0x00}; // SW1, SW2
        byte[] output = new byte[data.length + 2];

        System.arraycopy(data, 0, output, 0, data.length);
        System.arraycopy(status, 0, output, data.length, 2);

        return output;
    }

    /**
     * Appends 61 xx, where xx is the count of bytes still pending, capped at 0xFF: 300 pending
     * gives 61 FF, and 108 gives 61 6C.
     */
    public final byte[] appendMoreDataStatus(byte[] data, int moreBytes) {

        int statusLength = (moreBytes > 0xFF) ? 0xFF : moreBytes;
        byte[] status = {(byte) 0x61, (byte) ((statusLength) & 0xFF)}; // SW1 (More data available), SW2
        byte[] output = new byte[data.length + 2];

        System.arraycopy(data, 0, output, 0, data.length);
        System.arraycopy(status, 0, output, data.length, 2);

        return output;
    }

    public static byte[] errorStatus() {

        return new byte[]{(byte) 0x66, (byte) 0x00}; // SW1, SW2
    }

    /**
     * Used as the default answer of transceive and as the answer after any failure.
     */
    public final byte[] noInfoStatus() {

        return new byte[]{(byte) 0x6F, (byte) 0x00}; // SW1 0x6F = no info
    }

    @Override
    public byte[] transceive(byte[] apduCommand) {

        byte[] result = noInfoStatus();
        boolean exit = false;

        // Each command takes one pass, or two when a SIMPLE_REQ moves the machine to PROCESS and
        // continue starts a new pass that reads the new state; continue skips the exit = true at
        // the end of the body.
        while (!exit) {

            State state = (State) stateMachine.getState();

            try {

                // On the second pass the same command is classified again, with the same result.
                int commandType = classifyPacket(apduCommand);

                switch (state) {
                    case SELECTED: {
                        logger.debug("ISO-7816-4 layer (SELECTED), treating data: " + ByteUtils.bytesToHex(apduCommand));

                        switch (commandType) {

                            case 1: {
                                // GET_RESP to ISO-7816 SELECTED state
                                logger.debug("ISO-7816-4 layer (SELECTED), got GET_RESP");
                                // Nothing is pending in SELECTED, so a GET_RESP fails and is
                                // answered 6F00.
                                throw new HceStackException("Invalid command!");
                            }

                            case 2: {

                                // SIMPLE_REQ to ISO-7816 SELECTED state
                                logger.debug("ISO-7816-4 layer (SELECTED), got SIMPLE_REQ");
                                exit = false;

                                // Le is the last byte of the command, and 0x00 is rejected.
                                int maximumLength = apduCommand[apduCommand.length - 1] & 0xFF;

                                if (maximumLength < 1) {

                                    throw new HceStackException("Invalid Le size!");
                                }

                                // response chunks are capped at 196 bytes
                                maxLength = Math.min(maximumLength, 196);

                                requestData = extractData(apduCommand);

                                stateMachine.sendEvent(onSimpleReq);

                                // go on with the PROCESS state for the same command
                                continue;
                            }

                            case 3: {

                                logger.debug("ISO-7816-4 layer (SELECTED), got MULTI_REQ");
                                // MULTI_REQ to ISO-7816 SELECTED state
                                int lcFieldValue = apduCommand[4] & 0xFF;

                                if (lcFieldValue < 1) {

                                    throw new HceStackException("Invalid Lc size!");
                                }

                                // Starts a fresh buffer, replacing anything left over from an
                                // earlier exchange.
                                receivedData = new byte[lcFieldValue];
                                System.arraycopy(apduCommand, 5, receivedData, 0, lcFieldValue);
                                // Each MULTI_REQ chunk gets a bare 90 00, and nothing is processed
                                // until the closing command arrives.
                                result = new byte[]{(byte) 0x90, (byte) 0x00};
                                stateMachine.sendEvent(Event2.onMultiReq);

                                break;
                            }
                        }

                        break;
                    }

                    case MULTI_RECV: {
                        logger.debug("ISO-7816-4 layer (MULTI_RECV), treating data: " + ByteUtils.bytesToHex(apduCommand));

                        switch (commandType) {

                            case 1: {
                                // GET_RESP to ISO-7816 MULTI_RECV state
                                logger.debug("ISO-7816-4 layer (MULTI_RECV), got GET_RESP");
                                throw new HceStackException("Invalid command!");
                            }

                            // A SIMPLE_REQ received in MULTI_RECV closes the multi-part request,
                            // and its data is appended to the chunks gathered so far.
                            case 2: {
                                logger.debug("ISO-7816-4 layer (MULTI_WRITE), got MULTI_WRITE");
                                // MULTI_WRITE to ISO-7816 MULTI_RECV state

                                int lcFieldValue = apduCommand[4] & 0xFF;

                                if (lcFieldValue < 1) {
                                    throw new HceStackException("Invalid Lc size!");
                                }

                                int maximumLength = apduCommand[apduCommand.length - 1] & 0xFF;

                                if (maximumLength < 1) {

                                    throw new HceStackException("Invalid Le size!");
                                }

                                maxLength = Math.min(maximumLength, 196);

                                // Example: chunks of 200 and 150 bytes, then a closing command
                                // with an Lc of 50, give a 400-byte requestData.
                                byte[] buffer = new byte[receivedData.length + lcFieldValue];

                                System.arraycopy(receivedData, 0, buffer, 0, receivedData.length);
                                System.arraycopy(apduCommand, 5, buffer, receivedData.length, lcFieldValue);
                                requestData = buffer;
                                // Cleared once its bytes have been merged into requestData.
                                receivedData = null;

                                stateMachine.sendEvent(onSimpleReq);

                                // go on with the PROCESS state for the same command
                                continue;
                            }

                            case 3: {

                                logger.debug("ISO-7816-4 layer (MULTI_REQ), got MULTI_REQ");
                                // MULTI_REQ to ISO-7816 MULTI_RECV state
                                int lcFieldValue = apduCommand[4] & 0xFF;

                                if (lcFieldValue < 1) {

                                    throw new HceStackException("Invalid Lc size!");
                                }

                                // Another chunk grows the buffer; no event is sent, so the state
                                // stays MULTI_RECV.
                                byte[] buffer = new byte[receivedData.length + lcFieldValue];

                                System.arraycopy(receivedData, 0, buffer, 0, receivedData.length);
                                System.arraycopy(apduCommand, 5, buffer, receivedData.length, lcFieldValue);
                                result = new byte[]{(byte) 0x90, (byte) 0x00};
                                receivedData = buffer;
                                // Ends the call with the 90 00 acknowledgment; the next command is
                                // handled in MULTI_RECV again.
                                exit = true;
                            }
                        }

                        break;

                    }

                    case PROCESS: {
                        logger.debug("ISO-7816-4 layer (PROCESS), treating data: " + ByteUtils.bytesToHex(apduCommand));

                        // The coordinator gets the assembled data, without the APDU header or Le.
                        byte[] applicationResponse = processor.processApdu(requestData);

                        // A reply of exactly maxLength bytes still fits, and goes out whole with
                        // 90 00.
                        if (applicationResponse.length > maxLength) {

                            // Example: an Le of FF gives a maxLength of 196, so a 500-byte reply
                            // sends 196 bytes with 61 FF, because 304 remain, and keeps those 304
                            // bytes in pendingData.
                            byte[] toSend = new byte[maxLength];

                            System.arraycopy(applicationResponse, 0, toSend, 0, maxLength);

                            pendingData = new byte[applicationResponse.length - maxLength];

                            System.arraycopy(applicationResponse, maxLength, pendingData, 0, applicationResponse.length - maxLength);

                            result = appendMoreDataStatus(toSend, applicationResponse.length - maxLength);

                            // Moves to MULTI_SEND, where the following commands fetch the rest.
                            stateMachine.sendEvent(Event2.onMultiRsp);

                        } else {


                            result = appendSuccessStatus(applicationResponse);

                            stateMachine.sendEvent(onSimpleRsp);
                        }

                        logger.debug("ISO-7816-4 layer (PROCESS), responding data: " + ByteUtils.bytesToHex(result));

                        break;
                    }

                    case MULTI_SEND: {
                        logger.debug("ISO-7816-4 layer (MULTI_SEND), treating data: " + ByteUtils.bytesToHex(apduCommand));

                        // Here the command only has to pass classifyPacket, and maxLength keeps
                        // the value set by the request. Continuing the example: 304 pending bytes
                        // send 196 with 61 6C, then the last 108 go out with 90 00.
                        if (pendingData.length > maxLength) {

                            byte[] toSend = new byte[maxLength];

                            System.arraycopy(pendingData, 0, toSend, 0, maxLength);

                            byte[] buffer = new byte[pendingData.length - maxLength];

                            System.arraycopy(pendingData, maxLength, buffer, 0, pendingData.length - maxLength);

                            result = appendMoreDataStatus(toSend, pendingData.length - maxLength);

                            pendingData = buffer;

                        } else {


                            result = appendSuccessStatus(pendingData);

                            // After the last chunk the machine returns to SELECTED; pendingData
                            // keeps its bytes until the next split reply replaces it.
                            stateMachine.sendEvent(onSimpleRsp);
                        }

                        logger.debug("ISO-7816-4 layer (MULTI_SEND), responding data: " + ByteUtils.bytesToHex(result));

                        break;
                    }
                }

            } catch (ProtocolException pe) {

                logger.error("ISO-7816-4 layer, event logic violation: " + pe.getLocalizedMessage());

                // Releasing the stack and calling reset drop everything from the failed exchange,
                // so the next command starts in SELECTED.
                processor.releaseStack();

                reset();

                result = noInfoStatus();

                exit = true;

            } catch (HceStackException he) {

                logger.error("ISO-7816-4 layer, runtime exception: " + he.getLocalizedMessage());

                // Same recovery as for a ProtocolException.
                processor.releaseStack();

                reset();

                result = noInfoStatus();

                exit = true;
            }

            // Reached on every pass that did not continue, so a call ends after the branch for its
            // current state.
            exit = true;
        }

        return result;
    }

    /**
     * Releases the stack and forces SELECTED, but unlike reset it leaves receivedData, pendingData
     * and maxLength as they are; the next request overwrites them.
     */
    @Override
    public void cleanUp() {

        logger.warn("ISO-7816-4 layer, performing full-stack cleanUp");

        processor.releaseStack();

        stateMachine.setState(SELECTED);
    }

    @Override
    public void start() {

        processor.onSuccess();
    }

    /**
     * Passes the event code on to the coordinator's onError.
     */
    @Override
    public void notifyEvent(int event) {

        processor.onError(event);
    }
}
