/*
 * Implements the phone side of a small command protocol. A reader sends packets tagged by their
 * first byte (OPEN, CLOSE, READ TAG, WRITE TAG) and gets back a result byte, sometimes followed by
 * tag data. A two-state machine (READY, CONNECTED), whose current state is read through
 * stateListener, decides which commands are handled: OPEN in READY, where keyProvider looks up a
 * key by application id, and CLOSE and the tag commands in CONNECTED. processPacket validates and
 * dispatches; readTagData and writeTagData apply per-tag flags on the selected key; updateOpResult
 * and updateAudit rewrite the audit-and-result tag. Every change is saved through
 * key.updateKeyTag.
 */
package com.oblevex.justinmobile.obscured;

import android.util.Pair;

import com.oblevex.justinmobile.sdk.model.MobileKey;

import java.util.ArrayList;
import java.util.List;

import justin.session.ConnectionState;
import justin.session.ObjectEvent;
import justin.session.ResultCode;
import justin.session.SocketEvent;

public class MobileProtocolLayer {

    public final Logger logger = LoggerFactory.getLogger(MobileProtocolLayer.class);
    /**
     * Source of keys: loadKey at construction for non-coordinator transports, and findKey on each
     * OPEN.
     */
    public HceStackLayer keyProvider;
    /**
     * The currently selected key. It is null until one is loaded, and again after a failed OPEN.
     * While null, tag commands, CLOSE and getKeyNumber throw HceStackException.
     */
    public MobileKey key;
    public Callback transport;
    public ObjectEvent stateListener;
    /**
     * Set by a successful loadKey or copied from the flag findKey returns. While false,
     * writeTagData refuses ordinary writes; only the audit-and-result and legacy audit tags get
     * past this check.
     */
    public boolean keyLoaded;
    public StateMachine stateMachine;

    public MobileProtocolLayer(Callback transport, HceStackLayer keyProvider) {
        this.logger.d("Initializing JustIN Mobile Protocol layer");
        this.transport = transport;
        this.keyProvider = keyProvider;
        // Builds READY -onOpen-> CONNECTED -onClose-> READY. chain sets the nested onClose
        // transition's source to CONNECTED, so onClose is defined only from that state.
        stateMachine = StateMachineBuilder.of(ConnectionState.READY)
                .addTransitions(StateMachineBuilder.on(SocketEvent.onOpen).to(ConnectionState.CONNECTED).chain(
                        StateMachineBuilder.on(SocketEvent.onClose).to(ConnectionState.READY).chain()))
                .build(new SerialExecutor2());

        this.stateListener = new ObjectEvent(this);
        this.stateMachine.start(true, this.stateListener);

        // Only fire OPEN and load the key up front when the transport is not an HceStackCoordinator
        if (! (transport instanceof HceStackCoordinator)) {
            this.stateMachine.apply(SocketEvent.onOpen, this.stateListener);

            /* Try to load the Key */
            try {
                // If this fails, key stays null and keyLoaded stays false. The machine is already
                // CONNECTED at this point, so tag commands arriving next will throw until an OPEN
                // selects a key.
                key = keyProvider.loadKey();
                keyLoaded = true;
            } catch (Exception e) {
                this.logger.d("Failed retrieving Key: " + e.getLocalizedMessage());
                key = null;
            }
        }
        this.logger.d("JustIN Mobile Protocol layer initialized");
    }

    /**
     * Returns the response bytes for one packet; hasOpen is passed to the tag handlers as their
     * key-session flag. Throws HceStackException in four cases: an empty buffer, an unknown first
     * byte, a ProtocolException from the state machine, or a state and command pair that matches
     * no case.
     */
    public byte[] processPacket(byte[] buffer, boolean hasOpen) {
        // Starts as GENERIC_ERROR and becomes SUCCESS only when the command's size and tag checks
        // pass. A malformed packet is therefore answered with GENERIC_ERROR's code alone.
        ResultCode result = ResultCode.GENERIC_ERROR;
        // Command codes: 1 = OPEN, 2 = CLOSE, 3 = READ TAG, 4 = WRITE TAG
        int command = 0;

        this.logger.d("JustIN Mobile Protocol layer, identifying command for packet: " + ByteUtils.bytesToHex(buffer));
        if ((buffer == null) || (buffer.length < 1)) {
            throw new HceStackException("Invalid JustIN Mobile Protocol Command size");
        }

        // Each tag byte maps to command number tag + 1, so 0x02 becomes 3 (READ TAG).
        switch (buffer[0]) {
            case (byte) 0x00:
                this.logger.d("JustIN Mobile Protocol layer, identified command OPEN for packet: " + ByteUtils.bytesToHex(buffer));
                command = 1;
                break;

            case (byte) 0x01:
                this.logger.d("JustIN Mobile Protocol layer, identified command CLOSE for packet: " + ByteUtils.bytesToHex(buffer));
                command = 2;
                break;

            case (byte) 0x02:
                this.logger.d("JustIN Mobile Protocol layer, identified command READ TAG for packet: " + ByteUtils.bytesToHex(buffer));
                command = 3;
                break;

            case (byte) 0x03:
                this.logger.d("JustIN Mobile Protocol layer, identified command WRITE TAG for packet: " + ByteUtils.bytesToHex(buffer));
                command = 4;
                break;

            default:
                throw new HceStackException("Invalid JustIN Mobile Protocol Command Tag");
        }

        // The state is read once here, so a trigger applied below only affects how the next packet
        // is handled.
        ConnectionState current = (ConnectionState) this.stateListener.getState();

        try {
            switch (current) {
                case READY:
                    byte[] response;

                    if (command == 1) {
                        this.logger.d("JustIN Mobile Protocol layer, treating OPEN command: " + ByteUtils.bytesToHex(buffer));

                        // OPEN is exactly 9 bytes: the tag byte plus the 8-byte application id
                        // that processOpen copies from offsets 1 to 8.
                        if (buffer.length != 9) {
                            this.logger.d("Invalid OPEN size");
                        } else if (buffer[0] != 0) {
                            this.logger.d("Invalid OPEN Command value");
                        } else {
                            result = ResultCode.SUCCESS;
                        }

                        if (result == ResultCode.SUCCESS) {
                            // A well-formed OPEN is answered with processOpen's code alone,
                            // SUCCESS or NOT_FOUND, and no payload.
                            response = new byte[]{processOpen(buffer).code};
                        } else {
                            response = buildResponse(new Pair<>(result, new byte[0]));
                        }

                        this.logger.d("JustIN Mobile Protocol layer, responding to OPEN command: "
                                + ByteUtils.bytesToHex(response));

                        // onOpen is applied whatever the format check or key lookup gave, so any
                        // OPEN received in READY moves the session to CONNECTED.
                        this.stateMachine.applyTrigger(SocketEvent.onOpen, this.stateListener);
                    } else {
                        // Any other command while READY gets the single byte 0x01 and leaves the
                        // state unchanged.
                        response = new byte[]{(byte) 0x01};
                        this.logger.d("JustIN Mobile Protocol layer, received something aside from OPEN when READY");
                    }

                    return response;

                case CONNECTED:
                    switch (command) {
                        case 1:
                            // A repeated OPEN while CONNECTED gets 0x01 and does not run the key
                            // lookup again.
                            return new byte[]{(byte) 0x01};

                        case 2:
                            byte[] output;

                            this.logger.d("JustIN Mobile Protocol layer, treating CLOSE command: " + ByteUtils.bytesToHex(buffer));

                            // CLOSE is exactly 2 bytes. The second byte is the operation result
                            // that updateOpResult stores.
                            if (buffer.length != 2) {
                                this.logger.d("Invalid CLOSE size");
                            } else if (buffer[0] != 1) {
                                this.logger.d("Invalid CLOSE Command value");
                            } else {
                                result = ResultCode.SUCCESS;
                            }

                            if (result == ResultCode.SUCCESS) {
                                /* Updates op result */
                                updateOpResult(buffer);

                                /* Return result */
                                output = new byte[]{0};
                            } else {
                                output = new byte[]{result.code};
                            }

                            // Whatever the validation gave, the onClose trigger below returns the
                            // session to READY before this reply goes out.
                            this.logger.d("JustIN Mobile Protocol layer, responding to CLOSE command: "
                                    + ByteUtils.bytesToHex(output));

                            /* End key session */
                            this.stateMachine.applyTrigger(SocketEvent.onClose, this.stateListener);

                            return output;


                        case 3:
                            byte[] readTagOutput;

                            this.logger.d("JustIN Mobile Protocol layer, treating READ TAG command: " + ByteUtils.bytesToHex(buffer));

                            // READ TAG is exactly 2 bytes: the tag byte and a tag number. For
                            // example, 02 05 asks for tag 05; if it is readable, the reply is
                            // SUCCESS's code followed by that tag's value.
                            if (buffer.length != 2) {
                                this.logger.d("Invalid READ TAG size");
                            } else if (buffer[0] != 2) {
                                this.logger.d("Invalid READ TAG Command value");
                            } else {
                                result = ResultCode.SUCCESS;
                            }

                            if (result == ResultCode.SUCCESS) {
                                // A refused or missing tag comes back as a non-SUCCESS code with
                                // null data, which buildResponse reduces to the code byte alone.
                                Pair<ResultCode, byte[]> readTagResponse = readTagData(buffer, hasOpen);
                                readTagOutput = buildResponse(readTagResponse);
                            } else {
                                readTagOutput = buildResponse(new Pair<>(result, new byte[0]));
                            }

                            this.logger.d("JustIN Mobile Protocol layer, responding to READ TAG command: "
                                    + ByteUtils.bytesToHex(readTagOutput));

                            return readTagOutput;

                        case 4:
                            byte[] writeTagOutput;

                            this.logger.d("JustIN Mobile Protocol layer, treating WRITE TAG command: " + ByteUtils.bytesToHex(buffer));

                            // WRITE TAG needs at least 2 bytes; everything after the tag number is
                            // the value. For example, 03 07 AA BB writes AA BB to tag 07, and 03
                            // 07 writes an empty value.
                            if (buffer.length < 2) {
                                this.logger.d("Invalid WRITE TAG size");
                            } else if (buffer[0] != 3) {
                                this.logger.d("Invalid WRITE TAG Command value");
                            } else {
                                result = ResultCode.SUCCESS;
                            }

                            if (result == ResultCode.SUCCESS) {
                                ResultCode writeTagResponse = writeTagData(buffer, hasOpen);
                                writeTagOutput = new byte[]{writeTagResponse.code};
                            } else {
                                writeTagOutput = new byte[]{result.code};
                            }

                            this.logger.d("JustIN Mobile Protocol layer, responding to WRITE TAG command: "
                                    + ByteUtils.bytesToHex(writeTagOutput));

                            return writeTagOutput;

                        default:
                            break;
                    }

                    break;

                default:
                    break;
            }
        } catch (ProtocolException e) {
            // The state machine's ProtocolException is logged and rethrown as HceStackException
            // with the same message.
            this.logger.error("Invalid event, logic violation: " + e.getLocalizedMessage());
            throw new HceStackException(e.getLocalizedMessage());
        }

        throw new HceStackException("Unrecognized JustIN Mobile Protocol Stack status");
    }

    /**
     * Looks up the tag named by command[1] in the selected key and returns a result code with the
     * tag's value. Read-only tags are returned without flag checks. Other tags need READABLE, and
     * outside a key session also READ_WITHOUT_SECURITY. A missing or unreadable tag gives
     * NOT_FOUND and a missing session permission gives GENERIC_ERROR, both with null data.
     */
    public final Pair<ResultCode, byte[]> readTagData(byte[] command, boolean hasKeySession) {
        KeyTag tag;

        if (key == null) {
            throw new HceStackException("No key is present or requested tag is not valid");
        }

        // Tag numbers are single bytes, wrapped in a one-element array for TagNumber.
        byte[] buffer = new byte[]{command[1]};

        TagNumber keyTagNum = new TagNumber(buffer);
        ResultCode result = ResultCode.SUCCESS;
        ResultCode notFound = ResultCode.NOT_FOUND;

        if (key == null) {
            throw new HceStackException("Key wasn't initialized");
        }

        this.logger.d("JustIN Mobile Protocol layer (getTagData)");

        /* Get key tag */
        tag = key.getKeyTag(keyTagNum);

        if (tag == null) {
            this.logger.d("JustIN Mobile Protocol layer (getTagData): Tag doesn't exist in key");
            result = notFound;
            return new Pair<>(result, null);
        } else if (tag.isReadOnly()) {
            this.logger.d("JustIN Mobile Protocol layer (getTagData - "
                    + ByteUtils.bytesToHex(tag.getTagNumber().bytes) + "): Sending "
                    + tag.getHexValue());
            return new Pair<>(result, tag.getValue());
        } else {
            if (tag.getFlags().contains(KeyTag.TagFlag.READABLE)) {
                if (!hasKeySession && !tag.getFlags().contains(KeyTag.TagFlag.READ_WITHOUT_SECURITY)) {
                    this.logger.d("JustIN Mobile Protocol layer (getTagData - "
                            + ByteUtils.bytesToHex(tag.getTagNumber().bytes)
                            + "): READ_WITHOUT_SECURITY flag missing while not in a session");
                    return new Pair<>(ResultCode.GENERIC_ERROR, null);
                }

                /* Tag is accessible and readable */
                this.logger.d("JustIN Mobile Protocol layer (getTagData - "
                        + ByteUtils.bytesToHex(tag.getTagNumber().bytes) + "): Sending "
                        + tag.getHexValue());
                return new Pair<>(result, tag.getValue());
            } else {
                this.logger.d("JustIN Mobile Protocol layer (getTagData - "
                        + ByteUtils.bytesToHex(tag.getTagNumber().bytes) + "): Tag not readable");
                result = notFound;
                return new Pair<>(result, null);
            }
        }
    }

    /**
     * Writes command[2..] into the tag named by command[1]. Returns GENERIC_ERROR for a read-only
     * tag or a missing session permission. Returns NOT_FOUND for an unknown tag, a tag without
     * WRITABLE, or a write blocked by keyLoaded. Otherwise returns SUCCESS. The two audit tags are
     * rebuilt instead of simply overwritten.
     */
    public final ResultCode writeTagData(byte[] command, boolean hasKeySession) {
        KeyTag tag;

        if (key == null) {
            throw new HceStackException("No key is present or requested tag is not valid");
        }

        byte[] buffer = new byte[]{command[1]};
        TagNumber keyTagNum = new TagNumber(buffer);
        // The payload length is the command length minus the tag byte and the tag-number byte. A
        // command shorter than 2 bytes already fails at command[1]; processPacket rejects those
        // first.
        int dataSize = command.length - 2;
        byte[] data = new byte[dataSize];
        System.arraycopy(command, 2, data, 0, command.length - 2);
        ResultCode resultOk = ResultCode.SUCCESS;
        ResultCode resultError = ResultCode.GENERIC_ERROR;
        ResultCode result = ResultCode.NOT_FOUND;

        if (key == null) {
            throw new HceStackException("Key wasn't retrieved on initialization");
        }

        this.logger.d("JustIN Mobile Protocol layer (writeTagData)");

        /* Get key tag */
        tag = key.getKeyTag(keyTagNum);

        if (tag != null) {
            if (!tag.isReadOnly()) {
                /* Check if tag is writable */
                if (tag.getFlags().contains(KeyTag.TagFlag.WRITABLE)) {
                    if (!hasKeySession && !tag.getFlags().contains(KeyTag.TagFlag.WRITE_WITHOUT_SECURITY)) {
                        this.logger.d("JustIN Mobile Protocol layer (writeTagData - "
                                + ByteUtils.bytesToHex(tag.getTagNumber().bytes)
                                + "): WRITE_WITHOUT_SECURITY flag missing while not in a session");
                        return resultError;
                    }

                    // Writes to the audit-and-result tag skip the keyLoaded check and go straight
                    // to updateAudit, which replaces its whole value.
                    TagNumber auditTn = new TagNumber(TagNumber.AUDIT_AND_OP_RESULT);
                    if (tag.getTagNumber().equals(auditTn)) {
                        updateAudit(data);
                        return resultOk;
                    }

                    if (keyLoaded
                            || (keyTagNum.equals(new TagNumber(TagNumber.LEGACY_AUDIT)))) {

                        this.logger.d("JustIN Mobile Protocol layer (writeTagData - "
                                + ByteUtils.bytesToHex(tag.getTagNumber().bytes)
                                + "): Got "
                                + ByteUtils.bytesToHex(data));

                        if (tag.getTagNumber().equals(new TagNumber(TagNumber.LEGACY_AUDIT))) {
                            /* LEGACY AUDIT WRITE */
                            if (key == null) {
                                throw new HceStackException("Key wasn't retrieved on initialization");
                            }

                            // The legacy payload is exactly 29 bytes: 13 audit bytes, then a
                            // 16-byte lock id. They are repacked below as TLV elements with tags 2
                            // and 1.
                            if (dataSize != 29) {
                                throw new HceStackException("Invalid legacy audit size");
                            }

                            try {
                                KeyTag auditAndOp = key.getKeyTag(new TagNumber(TagNumber.AUDIT_AND_OP_RESULT));

                                /* Get previous opCode */
                                byte[] encodedOutput = auditAndOp.getValue();

                                /* Set audit as given data (legacy audit is 13 bytes) */
                                byte[] auditBytes = new byte[13];
                                System.arraycopy(data, 0, auditBytes, 0, 13);
                                TlvElement audit = new TlvElement(2L, auditBytes);

                                /* Set lockID (16 bytes) */
                                byte[] lockIdBytes = new byte[16];
                                System.arraycopy(data, 13, lockIdBytes, 0, 16);
                                TlvElement lockID = new TlvElement(1L, lockIdBytes);

                                /* Update audit bytes, prepend previous opCode, set output */
                                List<TlvElement> elements = new ArrayList<>();
                                elements.add(audit);
                                elements.add(lockID);
                                // The first byte of the old value is the stored operation result,
                                // or 0 if the value is empty. It is kept in front of the new TLV
                                // encoding; for example, an old value starting with 05 gives 05
                                // followed by the encoded elements, before the ApduResponse
                                // wrapping.
                                byte previousOpCode = (encodedOutput.length > 0) ? encodedOutput[0] : 0;
                                encodedOutput = new AuditSerializer().encode(elements);
                                auditAndOp.setData(new ApduResponse(ByteUtils.prependByte(previousOpCode, encodedOutput)).toBytes());

                                /* Update tag in key */
                                key.updateKeyTag(auditAndOp);
                                return resultOk;
                            } catch (Exception e) {
                                this.logger.error("JustIN Mobile Protocol layer, updateAudit: "
                                        + e.getLocalizedMessage());
                                return resultOk;
                            }
                        } else if (tag.getTagNumber().equals(auditTn)) {
                            updateAudit(data);
                            return resultOk;
                        } else {
                            // Ordinary tags are overwritten with the whole payload and saved
                            // through updateKeyTag.
                            tag.setData(data);
                            key.updateKeyTag(tag);
                            result = resultOk;
                        }
                    } else {
                        // Reached when keyLoaded is false for a tag that is not the legacy audit
                        // tag; result stays NOT_FOUND.
                        this.logger.d("JustIN Mobile Protocol layer (writeTagData - "
                                + ByteUtils.bytesToHex(tag.getTagNumber().bytes)
                                + "): R/W operation not enabled");
                    }
                } else {
                    /* Tag not writable */
                    this.logger.d("JustIN Mobile Protocol layer (writeTagData - "
                            + ByteUtils.bytesToHex(tag.getTagNumber().bytes)
                            + "): Tag not writable");
                }
            } else {
                /* Tag is forbidden */
                this.logger.d("JustIN Mobile Protocol layer (writeTagData - " + ByteUtils.bytesToHex(tag.getTagNumber().bytes)
                        + "): Forbidden");
                result = resultError;
            }
        } else {
            this.logger.d("JustIN Mobile Protocol layer (writeTagData): Invalid tagNum code");
        }

        return result;
    }

    /**
     * Stores cmd[1] as the first byte of the audit-and-result tag and keeps any bytes after it. A
     * null or empty value becomes just that byte. For example, a CLOSE of 01 07 over a stored
     * value 00 AA BB leaves 07 AA BB. A 1-byte cmd changes nothing, and errors while looking up or
     * saving the tag are logged rather than thrown.
     */
    public final void updateOpResult(byte[] cmd) {
        if (key == null) {
            throw new HceStackException("No key is present");
        }

        if (cmd.length > 1) {
            byte[] buffer = new byte[]{cmd[1]};

            KeyTag tag;
            byte[] encodedOutput;
            try {
                /* Get audit from key */
                tag = key.getKeyTag(new TagNumber(TagNumber.AUDIT_AND_OP_RESULT));
                encodedOutput = tag.getValue();

                if ((encodedOutput == null) || (encodedOutput.length == 0)) {
                    tag.setData(buffer);
                } else {
                    encodedOutput[0] = buffer[0];

                    tag.setData(encodedOutput);
                }

                key.updateKeyTag(tag);

                this.logger.d("JustIN Mobile Protocol layer, updateOpResult set as " + buffer[0]);
            } catch (Exception e) {
                this.logger.error("JustIN Mobile Protocol layer,updateOpResult: " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Produces the code byte followed by the data. A non-SUCCESS code returns the code alone, so
     * its null data is never read. For example, SUCCESS with data AA BB yields three bytes:
     * SUCCESS's code, AA, BB.
     */
    public final byte[] buildResponse(Pair<ResultCode, byte[]> readTagOutput) {
        byte[] command = new byte[]{readTagOutput.first.code};
        if (readTagOutput.first != ResultCode.SUCCESS) {
            return command;
        }
        byte[] result = new byte[command.length + readTagOutput.second.length];
        System.arraycopy(command, 0, result, 0, command.length);
        System.arraycopy(readTagOutput.second, 0, result, command.length, readTagOutput.second.length);
        return result;
    }

    /**
     * Builds a 10-byte lookup id: the 8-byte application id from buffer[1..8] plus two bytes of
     * its CRC-16. It Base64-encodes that id and asks keyProvider for the matching key. On success
     * the key and its loaded flag replace the current ones; otherwise key is cleared and NOT_FOUND
     * is returned.
     */
    public final ResultCode processOpen(byte[] buffer) {
        ResultCode result = ResultCode.NOT_FOUND;
        byte[] appId = new byte[8];
        System.arraycopy(buffer, 1, appId, 0, 8);

        /* Add CRC */
        byte[] crcResult = Crc16.computeCrc16(appId);

        byte[] keyToFind = new byte[10];
        System.arraycopy(appId, 0, keyToFind, 0, 8);
        // Takes the first and last bytes of the CRC result; for a 2-byte result these are its two
        // bytes in order.
        keyToFind[8] = crcResult[0];
        keyToFind[9] = crcResult[crcResult.length - 1];

        String encodedKey = Base64Codec.encode(keyToFind);
        try {
            /* Try to fetch the key through the HCE stack layer */
            Pair<MobileKey, Boolean> response = keyProvider.findKey(encodedKey);

            // A null key or null loaded flag counts as not found. In that case the previous key is
            // cleared, as an exception does.
            if (response.first == null || response.second == null) {
                logger.error("Failed processing OPEN Command: Invalid key retrieved");
                key = null;
                result = ResultCode.NOT_FOUND;
            } else {
                key = response.first;
                keyLoaded = response.second;
                result = ResultCode.SUCCESS;
            }
        } catch (Exception e) {
            /* Couldn't get the Key! */
            this.logger.d("Failed processing OPEN Command: " + e.getLocalizedMessage());

            key = null;
            result = ResultCode.NOT_FOUND;
        }

        return result;
    }

    /**
     * Replaces the whole value of the audit-and-result tag with data passed through ApduResponse,
     * whereas updateOpResult changes only the first byte. Empty data throws; errors while looking
     * up or saving the tag are logged, not thrown.
     */
    public final void updateAudit(byte[] data) {
        if (key == null) {
            throw new HceStackException("Key wasn't retrieved on initialization");
        }

        if (data.length < 1) {
            throw new HceStackException("Invalid audit and opResult size");
        }

        /* UPDATE AUDIT */
        try {
            /* UPDATE AUDIT AND OPRESULT */
            KeyTag auditAndOp = key.getKeyTag(new TagNumber(TagNumber.AUDIT_AND_OP_RESULT));
            auditAndOp.setData(new ApduResponse(data).toBytes());

            /* UPDATE KEY TAG */
            key.updateKeyTag(auditAndOp);
        } catch (Exception e) {
            this.logger.error("JustIN Mobile Protocol layer, updateAudit: "
                    + e.getLocalizedMessage());
        }
    }


    /**
     * Returns the value of the key-number tag. Throws HceStackException when no key is selected or
     * the key has no such tag.
     */
    public byte[] getKeyNumber() {
        if (key == null) {
            throw new HceStackException("No key selected, cannot provide kN");
        }

        TagNumber keyTn = new TagNumber(TagNumber.KEY_NUMBER);

        /* Get key tag */
        if ((key == null) || (key.getKeyTag(keyTn) == null)) {
            throw new HceStackException("Key wasn't initialized");
        }

        return key.getKeyTag(keyTn).getValue();
    }
}
