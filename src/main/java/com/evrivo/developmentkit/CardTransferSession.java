/*
 * Runs one card transfer with a cloud server as three requests and their replies, storing or
 * removing cards in VcardDatabase as the replies arrive. sendStep builds each request: round 1
 * carries a Diffie-Hellman public key, and rounds 2 and 3 carry a JSON body encrypted under
 * sessionKey with a fresh IV and a digest of the plaintext. onServerResponseReceived is a state
 * machine that handles a reply only while state is 1, 3 or 5; it decrypts and checks the reply,
 * updates the database and usually sends the next round. The first reply must come before any
 * encrypted request, because deriveSessionKey fills sessionKey from the key agreement that round 1
 * created. For TYPE_IN the replies describe one card; every other type takes a card-list path, and
 * both end with reportStatus and clearSecrets.
 */
package com.evrivo.developmentkit;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import callbacks.ArcBlueCallbacks;
import requests.RequestBuilder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages a single card-transfer session with the cloud server.
 * Implements {@link ServerResponseCallback} to process encrypted parts of
 * a 3-round key-exchange handshake.
 */
public final class CardTransferSession implements ServerResponseCallback {

    /* -- Transfer type values -- */
    static final int TYPE_IN  = 0;
    /**
     * Only TYPE_OUT changes the request bodies, where the id goes under "TransferId" instead of
     * "UUID"; the reply handler splits on TYPE_IN instead, so every value other than 0 follows the
     * card-list path.
     */
    static final int TYPE_OUT = 2;

    /* rounds of the handshake sent to the server */
    private static final int ROUND_KEY_EXCHANGE   = 1;
    /**
     * These are the values sendStep switches on; any other round sends nothing.
     */
    private static final int ROUND_STATUS         = 2;
    private static final int ROUND_CARD_DATA      = 3;

    /* states in which a server response is expected */
    private static final int STATE_AWAITING_RESP1  = 1;
    /**
     * The even values between these (2, 4, 6) mark a reply being handled; a reply arriving in an
     * even state matches no case and is ignored.
     */
    private static final int STATE_AWAITING_RESP2  = 3;
    private static final int STATE_AWAITING_RESP3  = 5;

    /* Android context for storage / notifications */
    public Context context;

    /* current handshake state */
    public int state;

    /* stores the ID assigned by the server for this transfer */
    public String transferId;

    /* requesting server address */
    public String originatingServer;

    /**
     * Set by the constructor and compared with TYPE_IN and TYPE_OUT to choose the request field
     * names and the reply path.
     */
    public int transferType;
    /**
     * Set from the first incoming reply when the received card's config already exists and is
     * active; later steps then skip marking it active and skip removing it on an error status.
     */
    public boolean reuseConfig;
    /**
     * Filled by deriveSessionKey and used by every encrypt and decrypt call; clearSecrets
     * overwrites it at the end.
     */
    public byte[] sessionKey;

    /**
     * Cards parsed from the first card-list reply. It stays null if parsing failed, which makes
     * the second reply skip markVcardsActive and makes removeStaleCards do nothing.
     */
    public ArrayList cardList;
    /**
     * Created by each round-1 send; deriveSessionKey dereferences it, so round 1 must have been
     * sent before the first reply is handled.
     */
    public DiffieHellmanExchange keyAgreement;
    /**
     * The single card parsed on the incoming path; closeCurrentConf and clearSecrets act on it and
     * skip it while it is null.
     */
    public Vcard currentCard;
    /**
     * Static, so shared by all sessions; reportStatus clears it at the end of a transfer, and
     * nothing in this class sets it.
     */
    public static boolean sessionBusy = false;

    /**
     * The state starts at 0, which the reply handler ignores, so replies have no effect until the
     * state is set to STATE_AWAITING_RESP1.
     */
    public CardTransferSession(Context context, String transferId, String originatingServer, int transferType) {
        this.currentCard = null;
        this.cardList = null;
        this.reuseConfig = false;
        this.sessionKey = new byte[16];

        this.context = context;
        this.transferId = transferId;
        this.originatingServer = originatingServer;
        this.transferType = transferType;
        this.state = 0;
    }

    /**
     * Deletes the current card's config row by name. Used when the final incoming reply fails its
     * hash check, or reports an error for a type-3 config this transfer added.
     */
    public final void closeCurrentConf() {
        VcardDatabase cm = VcardDatabase.getInstance(this.context);
        if (cm == null) return;
        if (this.currentCard != null) {
            cm.removeInvalidVcard(this.currentCard.getConfName());
        }
    }

    /**
     * round chooses the request, statusCode is what rounds 2 and 3 report back, and sendConfig
     * matters only in round 3. Rounds 2 and 3 hash the plaintext before encrypting it, so the
     * server can check the decrypted body against DataHash. Each also draws a new IV, sent as hex
     * next to the Base64 ciphertext.
     */
    public final void sendStep(int round, int statusCode, boolean sendConfig) {
        JSONObject payload = null;
        switch (round) {
            case ROUND_KEY_EXCHANGE: {
                String uuid = this.transferId;
                // A new key pair replaces any earlier one on every round-1 send, so the first
                // reply must answer this particular request.
                keyAgreement = new DiffieHellmanExchange();
                String dhPublicKeyHex = Util.toHex(keyAgreement.generatePublicKey());
                Context ctx = this.context;
                int type = this.transferType;
                try {
                    payload = new JSONObject();
                    // Outgoing transfers name the id TransferId and all other types send it as
                    // UUID; rounds 2 and 3 repeat the same choice.
                    if (type == TYPE_OUT) {
                        payload.put("TransferId", uuid);
                    } else {
                        payload.put("UUID", uuid);
                    }
                    payload.put("PublicKey", dhPublicKeyHex);
                    payload.put("RandomValue", AppPrefs.getRandomValue(ctx));
                } catch (JSONException e) {
                    // JSONException suppressed
                }
                // If a put throws, payload still holds the fields added before the failure and is
                // sent as it is.
                CloudRequestSender.sendFirstRequest(payload.toString());
                break;
            }
            case ROUND_STATUS: {
                JSONObject status = null;
                try {
                    status = new JSONObject();
                    // For example, statusCode 5 gives the body {"StatusCode":"5"}, with the code
                    // sent as a string.
                    status.put("StatusCode", String.valueOf(statusCode));
                } catch (JSONException e) {
                    // JSONException suppressed
                }
                String plain = status.toString();
                // The digest covers exactly the bytes that are encrypted, so the receiver can
                // compare it after decryption.
                String hashValue = Util.toHex(Crypto.digest(plain.getBytes()));
                String iv = Util.randomHexString(16);
                byte[] encryptedData = Crypto.encrypt(this.sessionKey, plain.getBytes(), Util.hexToBytes(iv), "/ISO10126Padding");
                String uuid = this.transferId;
                // Flag 0 is Base64.DEFAULT, which inserts line breaks into long output.
                String encrypted = Base64.encodeToString(encryptedData, 0);
                int type = this.transferType;
                try {
                    payload = new JSONObject();
                    if (type == TYPE_OUT) {
                        payload.put("TransferId", uuid);
                    } else {
                        payload.put("UUID", uuid);
                    }
                    payload.put("Data", encrypted);
                    payload.put("IV", iv);
                    payload.put("DataHash", hashValue);
                } catch (JSONException e) {
                    // JSONException suppressed
                }
                CloudRequestSender.sendSecondRequest(payload.toString());
                break;
            }
            case ROUND_CARD_DATA: {
                String myDeviceInfo = AppPrefs.getDeviceInfo(this.context);
                String innerPayload = "";
                // Without sendConfig, the inner payload carries only the status and device info,
                // with an empty card field.
                if (!sendConfig) {
                    innerPayload = RequestBuilder.buildPayload(statusCode, myDeviceInfo, innerPayload);
                } else {
                    // With sendConfig, the data of the first stored card that is CSN or CSN-plus
                    // is sent; if no card matches, the card field stays empty.
                    List vcards = ArcBlue.getInstance(this.context).getDatabase().copyVcards();
                    if (vcards != null) {
                        ArrayList vcardList = (ArrayList) vcards;
                        if (vcardList.size() > 0) {
                            for (Vcard vcard : (ArrayList<Vcard>) vcardList) {
                                if (vcard.isCSN() || vcard.isCSNplus()) {
                                    innerPayload = vcard.getDataBytesOnly();
                                    break;
                                }
                            }
                        }
                    }
                    innerPayload = RequestBuilder.buildPayload(statusCode, myDeviceInfo, innerPayload);
                }
                // Round 3 hashes and encrypts the built inner payload the same way round 2 handles
                // its status body.
                String hashValue = Util.toHex(Crypto.digest(innerPayload.getBytes()));
                String iv = Util.randomHexString(16);
                byte[] encryptedData = Crypto.encrypt(this.sessionKey, innerPayload.getBytes(), Util.hexToBytes(iv), "/ISO10126Padding");
                String uuid = this.transferId;
                String encrypted = Base64.encodeToString(encryptedData, 0);
                int type3 = this.transferType;
                try {
                    payload = new JSONObject();
                    if (type3 == TYPE_OUT) {
                        payload.put("TransferId", uuid);
                    } else {
                        payload.put("UUID", uuid);
                    }
                    payload.put("Data", encrypted);
                    payload.put("IV", iv);
                    payload.put("DataHash", hashValue);
                } catch (JSONException e) {
                    // JSONException suppressed
                }
                CloudRequestSender.sendThirdRequest(payload.toString());
                break;
            }
            default:
                break;
        }
    }

    /**
     * Writes this transfer's id into the UUID column of every row whose type column is 2; an
     * update that matches no rows changes nothing and raises no error.
     */
    public final void saveTransferId(VcardDatabase arcBulkRemoteDb) {

        String str = this.transferId;

        SQLiteDatabase writableDb = arcBulkRemoteDb.getWritableDb();

        if (writableDb != null) {
            ContentValues cv = new ContentValues();

            cv.put(VcardDatabase.uuidColumn, str);
            try {
                writableDb.update(VcardDatabase.tableName, cv, VcardDatabase.typeColumn + " = ?", new String[]{String.valueOf(2)});
            } finally {

                // Closing the connection, flagging the change and dropping cachedVcards run even
                // if update throws, so later reads reload from the database.
                arcBulkRemoteDb.closeDatabase(writableDb);
                arcBulkRemoteDb.changed = true;
                arcBulkRemoteDb.cachedVcards = null;
            }
        }
    }

    /**
     * Reads the server's public key hex from the reply, computes the shared secret with the
     * round-1 key pair and keeps the first 16 bytes of its digest. If the digest is null the
     * previous key stays; the digest must be at least 16 bytes long for the copy.
     */
    public final void deriveSessionKey(String serverLine) {
        String hex = RequestBuilder.extractKeyHex(serverLine);
        byte[] sharedSecret = Crypto.digest(this.keyAgreement.computeSharedSecret(Util.hexToBytes(hex)));
        if (sharedSecret != null) {
            System.arraycopy(sharedSecret, 0, this.sessionKey, 0, 16);
        }
    }


    /**
     * Turns a finished transfer into a notification code. On success the code depends on the
     * stage: 0 gives -1, 1 gives -2 and 2 gives -3; any non-zero status is passed through. For
     * example, (0, 2) notifies -3 and (11, 2) notifies 11. When refresh is set, refreshSecurity
     * runs before anything else.
     */
    public final void reportStatus(int statusCode, int transferStage, boolean refresh) {
        if (refresh) {
            VcardDatabase.getInstance(this.context).refreshSecurity();
        }

        // Cleared on every call, before the notification, whatever the status.
        sessionBusy = false;

        if (statusCode == 0 && transferStage == 1) {
            if (statusCode == 0) {
                ArcBlueCallbacks.notifyStatus(this.context, -2);
            } else {
                ArcBlueCallbacks.notifyStatus(this.context, statusCode);
            }

        } else if (statusCode == 0 && transferStage == 0) {
            ArcBlueCallbacks.notifyStatus(this.context, -1);
        } else if (statusCode == 0 && transferStage == 2) {
            ArcBlueCallbacks.notifyStatus(this.context, -3);
        } else {
            ArcBlueCallbacks.notifyStatus(this.context, statusCode);
        }
    }

    /**
     * Pulls the Base64 ciphertext and the hex IV out of the reply and decrypts them with
     * sessionKey; each caller then compares the digest of the result with the reply's hash.
     */
    public final byte[] decryptResponse(String encryptedLine) {
        String data = RequestBuilder.extractPayload(encryptedLine);
        String iv = RequestBuilder.extractIv(encryptedLine);

        byte[] encryptedDecoded = Base64.decode(data, 0);
        return Crypto.decrypt(this.sessionKey, encryptedDecoded, Util.hexToBytes(iv), "/ISO10126Padding");
    }

    /**
     * Deletes the cards parsed from the first card-list reply that now exist and are type 3. It
     * runs when the transfer ends with a bad hash or an error status; cards of other types stay.
     */
    public final void removeStaleCards() {

        ArrayList cardList;
        VcardDatabase arcBulkRemoteDb = VcardDatabase.getInstance(this.context);
        if (arcBulkRemoteDb == null || (cardList = this.cardList) == null) {
            return;
        }
        for (Vcard card : (ArrayList<Vcard>) cardList) {
            if (card != null && arcBulkRemoteDb.vcardExists(card.getConfName()) && arcBulkRemoteDb.isType3(card.getConfName())) {
                arcBulkRemoteDb.removeInvalidVcard(card.getConfName());
            }
        }
    }

    /**
     * Overwrites the session key with random bytes and passes each non-empty text field of
     * currentCard to Util.randomizeChars. Afterwards sessionKey no longer matches the key agreed
     * with the server.
     */
    public final void clearSecrets() {
        byte[] key = this.sessionKey;
        if (key != null) {
            Util.fillRandom(key);
        }
        Vcard card = this.currentCard;
        if (card != null) {
            if (card.vcardId != null && card.vcardId.length() > 0) {
                Util.randomizeChars(card.vcardId);
            }
            if (card.confName != null && card.confName.length() > 0) {
                Util.randomizeChars(card.confName);
            }
            if (card.name != null && card.name.length() > 0) {
                Util.randomizeChars(card.name);
            }
            if (card.data != null && card.data.length() > 0) {
                Util.randomizeChars(card.data);
            }
            if (card.siteCode != null && card.siteCode.length() > 0) {
                Util.randomizeChars(card.siteCode);
            }
            if (card.encodedData != null && card.encodedData.length() > 0) {
                Util.randomizeChars(card.encodedData);
            }
            if (card.encodedKeyData != null && card.encodedKeyData.length() > 0) {
                Util.randomizeChars(card.encodedKeyData);
            }
        }
    }

    /**
     * Returns early if AppPrefs already reports the app as configured. Otherwise it sets the setup
     * key with apply, which writes asynchronously, and sets AppPrefs.setupFlag to 1.
     */
    public final void markSetupComplete() {
        if (AppPrefs.isConfigured(this.context)) {
            return;
        }
        SharedPreferences.Editor editor = this.context.getSharedPreferences(AppPrefs.PREFS_NAME, 0).edit();
        editor.putBoolean(AppPrefs.SETUP_KEY, true);
        editor.apply();
        AppPrefs.setupFlag = 1;
    }

    /* -- Server response callback -- */

    @Override
    public final void onServerResponseReceived(String responseLine) {
        // With no database instance, the reply is dropped and the state stays unchanged.
        VcardDatabase arcBlue = VcardDatabase.getInstance(this.context);
        if (arcBlue == null) return;

        String jsonResponse = "";

        if (this.transferType == TYPE_IN) {
            switch (this.state) {
                case STATE_AWAITING_RESP1: {
                    // The state moves to the even value before the work starts, so any reply that
                    // arrives before the next request is sent matches no case.
                    this.state = 2;
                    // The key must be derived before decrypting, because this reply is the first
                    // one encrypted under it.
                    deriveSessionKey(responseLine);
                    byte[] decrypted = decryptResponse(responseLine);
                    // The digest of the decrypted body must equal the reply's hex hash; on a
                    // mismatch, status 10 is sent in round 2.
                    if (!Arrays.equals(Crypto.digest(decrypted), Util.hexToBytes(RequestBuilder.extractHash(responseLine)))) {
                        sendStep(2, 10, false);
                        this.state = 3;
                    } else {
                        try {
                            jsonResponse = new String(decrypted, "US-ASCII");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        int statusCode = RequestBuilder.getStatusCode(jsonResponse);
                        if (statusCode != 0) {
                            // A non-zero server status ends the transfer here with no round-2
                            // request, and the state stays at 2, so later replies are ignored.
                            reportStatus(statusCode, 0, false);
                        } else if (RequestBuilder.getResponseType(jsonResponse) == 1) {
                            if (arcBlue.hasActiveCsnPlus()) {
                                sendStep(2, 5, false);
                                this.state = 3;
                            } else {
                                sendStep(2, 0, false);
                                this.state = 3;
                            }
                        } else {
                            this.currentCard = json.RequestBuilder.parseCard(jsonResponse);
                            this.currentCard.uuid = this.transferId;
                            this.currentCard.setOriginatingServer(this.originatingServer);
                            // An existing config decides the status. An inactive one gives 0 and
                            // is activated in round 2; an active one gives 6, or 15 for a type-3
                            // config, and sets reuseConfig.
                            if (arcBlue.vcardExists(this.currentCard.getConfName())) {
                                if (!arcBlue.isVcardActive(this.currentCard.getConfName())) {
                                    this.reuseConfig = false;
                                    sendStep(2, 0, false);
                                    this.state = 3;
                                } else {
                                    this.reuseConfig = true;
                                    if (!arcBlue.isType3(this.currentCard.getConfName())) {
                                        sendStep(2, 6, false);
                                        this.state = 3;
                                    } else {
                                        sendStep(2, 15, false);
                                        this.state = 3;
                                    }
                                }
                            } else {
                                // A visitor card starts in state 0 and becomes 1 when it is not
                                // before the server's visitor time.
                                if (this.currentCard.isVisitor()) {
                                    this.currentCard.setState(0);
                                    String serverTime = RequestBuilder.parseVisitorTime(jsonResponse);
                                    if (!this.currentCard.isBeforeVisitorTime(serverTime)) {
                                        this.currentCard.setState(1);
                                    }
                                }
                                this.reuseConfig = false;
                                // A negative row id means the insert failed, which is reported as
                                // status 4.
                                long rowId = arcBlue.insertVcard(this.currentCard);
                                if (rowId >= 0L) {
                                    sendStep(2, 0, false);
                                    this.state = 3;
                                } else {
                                    sendStep(2, 4, false);
                                    this.state = 3;
                                }
                            }
                        }
                    }
                    return;
                }
                case STATE_AWAITING_RESP2: {
                    // The second incoming reply is checked the same way, and any failure is
                    // reported through round 3.
                    this.state = 4;
                    byte[] decrypted = decryptResponse(responseLine);
                    if (!Arrays.equals(Crypto.digest(decrypted), Util.hexToBytes(RequestBuilder.extractHash(responseLine)))) {
                        sendStep(3, 10, false);
                        this.state = 5;
                        return;
                    }
                    try {
                        jsonResponse = new String(decrypted, "US-ASCII");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    int respType = RequestBuilder.getResponseType(jsonResponse);
                    // For type 1 with server status 0, the key bytes are replaced by a new 16-byte
                    // array and the transfer id is stored on type-2 rows. Round 3 then goes out
                    // with sendConfig set and the server's own status.
                    if (respType == 1) {
                        if (RequestBuilder.getStatusCode(jsonResponse) == 0) {
                            arcBlue.setKeyBytes(new byte[16]);
                            saveTransferId(arcBlue);
                        }
                        sendStep(3, RequestBuilder.getStatusCode(jsonResponse), true);
                        this.state = 5;
                    } else if (respType == 0) {
                        int statusCode = RequestBuilder.getStatusCode(jsonResponse);
                        if (statusCode != 0) {
                            sendStep(3, statusCode, false);
                            this.state = 5;
                            return;
                        }
                        // A reused config is already active, so only a newly stored card is marked
                        // active; if marking fails, status 4 is sent.
                        if (!this.reuseConfig) {
                            Vcard card = this.currentCard;
                            if (card != null && !arcBlue.markVcardActive(card.getConfName())) {
                                sendStep(3, 4, false);
                                this.state = 5;
                                return;
                            }
                        }
                        sendStep(3, 0, false);
                        this.state = 5;
                        return;
                    }
                    // the same response is then handled as the final one
                }
                case STATE_AWAITING_RESP3: {
                    // On the final incoming reply, a hash mismatch reports 11 at stage 0 and
                    // removes the current config.
                    this.state = 6;
                    byte[] decrypted = decryptResponse(responseLine);
                    if (!Arrays.equals(Crypto.digest(decrypted), Util.hexToBytes(RequestBuilder.extractHash(responseLine)))) {
                        reportStatus(11, 0, true);
                        closeCurrentConf();
                        return;
                    }
                    try {
                        jsonResponse = new String(decrypted, "US-ASCII");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    int respType = RequestBuilder.getResponseType(jsonResponse);
                    int statusCode = RequestBuilder.getStatusCode(jsonResponse);
                    // Type 1 is reported at stage 1 (status 0 becomes -2) and leaves the key and
                    // the card untouched.
                    if (respType == 1) {
                        reportStatus(statusCode, 1, true);
                    } else {
                        // On an error status, a type-3 config that this transfer added rather than
                        // reused is removed again.
                        if (statusCode != 0 && !this.reuseConfig && arcBlue.vcardExists(this.currentCard.getConfName()) && arcBlue.isType3(this.currentCard.getConfName())) {
                            closeCurrentConf();
                        }
                        // Status 0 at stage 0 notifies -1. Secrets are then cleared, and setup is
                        // marked complete only when the status is 0.
                        reportStatus(statusCode, 0, true);
                        clearSecrets();
                        if (statusCode == 0) {
                            markSetupComplete();
                        }
                    }
                    return;
                }
                default:
                    return;
            }
        }
        // For every type other than TYPE_IN, the first reply carries a list of cards.
        switch (this.state) {
        case STATE_AWAITING_RESP1: {
            this.state = 2;
            deriveSessionKey(responseLine);
            byte[] decrypted = decryptResponse(responseLine);
            if (!Arrays.equals(Crypto.digest(decrypted), Util.hexToBytes(RequestBuilder.extractHash(responseLine)))) {
                // The hash check works as on the incoming path; a mismatch sends status 10 in
                // round 2.
                sendStep(2, 10, false);
                this.state = 3;
                return;
            }
            try {
                jsonResponse = new String(decrypted, "US-ASCII");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            int statusCode = RequestBuilder.getStatusCode(jsonResponse);
            if (statusCode != 0) {
                // A non-zero server status ends the transfer with no further request, leaving the
                // state at 2.
                reportStatus(statusCode, 0, false);
                return;
            }
            String serverAddr = this.originatingServer;
            ArrayList newList = new ArrayList<>();
            try {
                JSONArray cards = new JSONObject(jsonResponse).getJSONArray("CardList");
                int i = 0;
                // Each entry's Packet gives one card. The entry whose upper-cased ConfName equals
                // Vcard.CONF_NAME is not stored here; it is read again below as the PID card.
                while (cards.length() > i) {
                    Vcard vcard = new Vcard(true);
                    JSONObject objectAt = cards.getJSONObject(i);
                    JSONObject packet = objectAt.getJSONObject("Packet");
                    String confName = packet.getString("ConfName").toUpperCase();
                    vcard.setConfName(confName);
                    boolean equals = vcard.getConfName().equals(Vcard.CONF_NAME);
                    if (!equals) {
                        String name = packet.getString("VCardName").toUpperCase();
                        vcard.setName(name);
                        // The flags form a binary string: BioAuth (1 only when its value is 1), a
                        // fixed 1, LockVCard, then PIDType, with missing keys as 0. For example,
                        // BioAuth 1, LockVCard 0 and PIDType 1 give "1101", which parses to 13. A
                        // LockVCard or PIDType value other than 0 or 1 makes the string
                        // unparsable, and the catch below then sends status 4.
                        String bioAuth = packet.has("BioAuth") && Integer.valueOf(packet.getString("BioAuth")).intValue() == 1 ? "1" : "0";
                        String bioLock = bioAuth + "1";

                        if (packet.has("LockVCard")) {
                            bioLock = bioLock + Integer.valueOf(packet.getString("LockVCard"));
                        }
                        else {
                            bioLock = bioLock + "0";
                        }

                        if (packet.has("PIDType")) {
                            bioLock = bioLock + Integer.valueOf(packet.getString("PIDType"));
                        }
                        else {
                            bioLock = bioLock + "0";
                        }

                        // the flag bits are appended to the options as one hex byte
                        String options = packet.getString("Options") + Util.toHexByte(Byte.parseByte(bioLock, 2));
                        vcard.setOptions(options);
                        String siteCode = packet.getString("SiteCode");
                        vcard.setSiteCode(siteCode);
                        String vcardData = packet.getString("VCardData");
                        vcard.setData(vcardData.toUpperCase());

                        vcard.uuid = objectAt.getString("UUID");
                        vcard.setOriginatingServer(serverAddr);

                        // keyType is read with Boolean.valueOf, so only the text true (in any
                        // case) counts as an open key. Open keys fill data slot 0 with the
                        // read-write key and slot 1 with the write key; other keys fill slot 2
                        // with the read-write key. In each pair, the New key is used when its
                        // Shouldchange flag is "1", and the Current key otherwise.
                        boolean isOpenKey = Boolean.valueOf(packet.getString("keyType"));

                        if (isOpenKey) {

                            if (packet.getString("ShouldchangeCurrentReadWriteKey").equals("1")) {
                                vcard.setDataIfPresent(0, packet.getString("NewReadWriteKey"));
                            }
                            else {
                                vcard.setDataIfPresent(0, packet.getString("CurrentReadWriteKey"));
                            }

                            if (packet.getString("ShouldchangeCurrentWriteKey").equals("1")) {
                                vcard.setDataIfPresent(1, packet.getString("NewWriteKey"));
                            }
                            else {
                                vcard.setDataIfPresent(1, packet.getString("CurrentWriteKey"));
                            }

                        } else {

                            String shouldReadWriteChange = packet.getString("ShouldchangeCurrentReadWriteKey");

                            if (shouldReadWriteChange.equals("1")) {
                                vcard.setDataIfPresent(2, packet.getString("NewReadWriteKey"));
                            }
                            else {
                                vcard.setDataIfPresent(2, packet.getString("CurrentReadWriteKey"));
                            }
                        }

                        if (packet.has("IsTransferAllowed")) {
                            int isTransferAllowed = Integer.parseInt(packet.getString("IsTransferAllowed"));
                            vcard.setIsTransferable(isTransferAllowed);
                        }

                        // The literal text null counts as absent, both for the position and for
                        // the two visitor times.
                        if (packet.has("RemotePosition") && !packet.getString("RemotePosition").equals("null")) {
                            int remotePosition = Integer.parseInt(packet.getString("RemotePosition"));
                            vcard.setRemotesPosition(remotePosition);
                        }

                        if (packet.has("StartDateTime") && !packet.getString("StartDateTime").equals("null") && packet.has("EndDateTime") && !packet.getString("EndDateTime").equals("null")) {

                            // The visitor window is kept as start and end joined by a comma, as in
                            // "start,end".
                            String startDateTime = packet.getString("StartDateTime") + "," + packet.getString("EndDateTime");
                            vcard.visitorInfo = startDateTime;
                        }

                        newList.add(vcard);
                    }
                    i++;
                }
            } catch (Exception e2) {
                // Any missing required field or bad number aborts the whole list: nothing is
                // stored, cardList is not replaced, and status 4 is sent.
                e2.printStackTrace();
                sendStep(2, 4, false);
                this.state = 3;
                return;
            }

            this.cardList = newList;

            boolean saveSuccess = false;

            // All parsed cards are inserted over one connection. saveSuccess is set only when
            // every insert succeeds, and rows inserted before a failure are not removed here.
            SQLiteDatabase db = arcBlue.getWritableDb();

            if (db != null && db.isOpen()) {
                try {
                    for (Vcard vcard : (ArrayList<Vcard>) newList) {

                        ContentValues values = new ContentValues();
                        values.put(VcardDatabase.confNameColumn, vcard.getConfName());
                        values.put(VcardDatabase.nameColumn, vcard.getName());
                        values.put(VcardDatabase.dataColumn, vcard.getData());
                        values.put(VcardDatabase.optionsColumn, vcard.getOptions());
                        values.put(VcardDatabase.siteCodeColumn, vcard.getSiteCode());
                        values.put(VcardDatabase.uuidColumn, vcard.getUUID());
                        values.put(VcardDatabase.originatingServerColumn, vcard.getOriginatingServer());
                        values.put(VcardDatabase.typeColumn, Integer.valueOf(vcard.getType()));
                        values.put(VcardDatabase.transferableColumn, Integer.valueOf(vcard.getIsTransferable()));
                        values.put(VcardDatabase.extraColumn, vcard.visitorInfo);

                        // The two data columns depend on the card type. Type 1 stores the raw data
                        // field and the encoded key; types 2 and 3 store the decrypted data and
                        // key data, and type 3 also stores its status. Any other type gets
                        // Crypto.defaultValue in both.
                        if (vcard.getType() == 1) {
                            values.put(VcardDatabase.dataTypeOneColumn, vcard.getDataField(false));
                            values.put(VcardDatabase.dataTypeTwoColumn, vcard.encodedKeyData);
                        } else if (vcard.getType() == 2) {
                            values.put(VcardDatabase.dataTypeOneColumn, vcard.decryptData());
                            values.put(VcardDatabase.dataTypeTwoColumn, vcard.decryptKeyData());
                        } else if (vcard.getType() == 3) {
                            values.put(VcardDatabase.dataTypeOneColumn, vcard.decryptData());
                            values.put(VcardDatabase.dataTypeTwoColumn, vcard.decryptKeyData());
                            values.put(VcardDatabase.statusColumn, Integer.valueOf(vcard.getStatus()));
                        } else {
                            values.put(VcardDatabase.dataTypeOneColumn, Crypto.defaultValue);
                            values.put(VcardDatabase.dataTypeTwoColumn, Crypto.defaultValue);
                        }

                        db.insertOrThrow(VcardDatabase.tableName, null, values);
                    }
                    saveSuccess = true;
                } catch (Exception ex1) {
                    // the cards could not be stored
                } finally {
                    // Runs even after a failed insert, so the connection is closed and the cache
                    // dropped either way.
                    arcBlue.closeDatabase(db);
                    arcBlue.changed = true;
                    arcBlue.cachedVcards = null;
                }
            }

            if (saveSuccess) {

                // look up the PID card in the card list
                String dOrIVcName = this.originatingServer;

                // The PID card comes from a second parse of the reply. pidvard survives only
                // through break findPidCard. Every other way out (no match, PIDType -1, or an
                // exception) reaches the null assignment at the end of the block.
                Vcard pidvard = new Vcard(true);

                findPidCard:
                {
                    try {

                        JSONArray confBlockRefers = new JSONObject(jsonResponse).getJSONArray("CardList");

                        for (int iblock1 = 0; confBlockRefers.length() > iblock1; iblock1++) {

                            JSONObject confBlock = confBlockRefers.getJSONObject(iblock1);
                            JSONObject confBlockText = confBlock.getJSONObject("Packet");
                            pidvard.setConfName(confBlockText.getString("ConfName").toUpperCase());

                            if (pidvard.getConfName().equals(Vcard.CONF_NAME)) {

                                // PIDType 0 gives a type-1 card with Vcard.OPTIONS; any other
                                // value except -1 gives a type-2 card that also carries the
                                // entry's UUID and server.
                                int pidTypeInt = Integer.valueOf(confBlockText.getString("PIDType"));

                                if (pidTypeInt == -1) {
                                    // This plain break leaves only the loop, so pidvard ends up
                                    // null and there is nothing to save.
                                    break;
                                }

                                if (pidTypeInt == 0) {
                                    pidvard.setType(1);
                                    pidvard.setOptions(Vcard.OPTIONS);
                                } else {
                                    pidvard.setType(2);
                                    pidvard.setOptions(Vcard.TAG_PREFIX);
                                    pidvard.uuid = confBlock.getString("UUID");
                                    pidvard.setOriginatingServer(dOrIVcName);
                                }

                                pidvard.setData(confBlockText.getString("VCardData"));
                                break findPidCard;
                            }
                        }
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }

                    // no usable PID card was found
                    pidvard = null;
                }

                boolean pidSaved = false;

                if (pidvard != null) {

                    List vcards = arcBlue.getActiveVcards();

                    // If no active cards are stored, a card from Vcard.create is inserted before
                    // the update.
                    if (!(vcards != null && vcards.size() > 0)) {
                        arcBlue.insertVcard(Vcard.create(arcBlue.context, false));
                    }

                    SQLiteDatabase pidDb = arcBlue.getWritableDb();

                    if (pidDb != null) {
                        try {
                            ContentValues values = new ContentValues();
                            String typeColVal = VcardDatabase.typeColumn;
                            values.put(typeColVal, Integer.valueOf(pidvard.getType()));
                            values.put(VcardDatabase.dataColumn, pidvard.getData());
                            values.put(VcardDatabase.optionsColumn, pidvard.getOptions());
                            values.put(VcardDatabase.uuidColumn, pidvard.getUUID());

                            // Every row of type 1 or 2 is overwritten with the PID card's type,
                            // data, options and uuid; matching no rows still counts as saved.
                            pidDb.update(VcardDatabase.tableName, values, typeColVal + " = ? OR " + typeColVal + " = ? ",
                                    new String[]{String.valueOf(2), String.valueOf(1)});
                            pidSaved = true;
                        } catch (Exception ex3) {
                            // the PID card could not be updated
                        } finally {
                            arcBlue.closeDatabase(pidDb);
                            arcBlue.changed = true;
                            arcBlue.cachedVcards = null;
                        }
                    }
                } else {
                    // No usable PID entry means there is nothing to update, which counts as
                    // success.
                    pidSaved = true;
                }

                // Status 0 is sent only when the cards and any PID card were written; every other
                // outcome sends status 4 in round 2.
                if (pidSaved) {
                    sendStep(2, 0, false);
                    this.state = 3;
                    return;
                }
            }

            sendStep(2, 4, false);
            this.state = 3;
            return;
        }
        case STATE_AWAITING_RESP2: {
            // The second reply echoes a server error. Otherwise the parsed cards are marked
            // active, and a null list counts as success.
            this.state = 4;
            byte[] decrypted = decryptResponse(responseLine);
            if (!Arrays.equals(Crypto.digest(decrypted), Util.hexToBytes(RequestBuilder.extractHash(responseLine)))) {
                sendStep(3, 10, false);
                this.state = 5;
            } else {
                try {
                    jsonResponse = new String(decrypted, "US-ASCII");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                int statusCode = RequestBuilder.getStatusCode(jsonResponse);
                if (statusCode != 0) {
                    sendStep(3, statusCode, false);
                    this.state = 5;
                } else if (this.cardList == null || arcBlue.markVcardsActive(this.cardList)) {
                    sendStep(3, 0, false);
                    this.state = 5;
                } else {
                    sendStep(3, 4, false);
                    this.state = 5;
                }
            }
        }
        return;
        case STATE_AWAITING_RESP3: {
            byte[] decrypted = decryptResponse(responseLine);
            // On the final reply, a hash mismatch reports 11 at stage 2 and removes the type-3
            // cards this transfer stored.
            if (!Arrays.equals(Crypto.digest(decrypted), Util.hexToBytes(RequestBuilder.extractHash(responseLine)))) {
                reportStatus(11, 2, true);
                removeStaleCards();
                return;
            }
            try {
                jsonResponse = new String(decrypted, "US-ASCII");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            int statusCode = RequestBuilder.getStatusCode(jsonResponse);
            // An error status removes the type-3 cards from this transfer. The status is then
            // reported at stage 2 (0 becomes -3), secrets are cleared, and setup is marked
            // complete whatever the status.
            if (statusCode != 0) {
                removeStaleCards();
            }
            reportStatus(statusCode, 2, true);
            clearSecrets();
            markSetupComplete();
        }
        return;
        default:
            return;

        }
    }
}
