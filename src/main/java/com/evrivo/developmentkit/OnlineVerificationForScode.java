/*
 * Verifies a security code with a server in two encrypted rounds. sendStep(1) sends the UUID, a
 * DiffieHellmanExchange public key and the device serial. The first reply carries the server key,
 * whose shared secret is hashed into the session key, plus an encrypted status. If that checks
 * out, sendStep(2) sends the security code encrypted under the session key, and the final reply's
 * status goes to ArcBlueCallbacks.notifyVerificationEnded. The step field must be 1 when the first
 * reply arrives, because sendStep never sets it.
 */
package com.evrivo.developmentkit;

import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import requests.RequestBuilder;
import callbacks.ArcBlueCallbacks;

public class OnlineVerificationForScode implements ServerResponseCallback {
    public String uuid;
    public String code;

    public Context context;
    public DiffieHellmanExchange keyExchange;
    public String securityCode;
    /**
     * This is 0 after construction; onServerResponseReceived acts only on 1 and 3, so replies in
     * any other step are ignored.
     */
    public int step;

    /**
     * Holds the first 16 bytes of the hashed shared secret; it encrypts step 2 and decrypts both
     * replies.
     */
    public byte[] sessionKey;

    public OnlineVerificationForScode(Context context, String uuid, String code, String securityCode) {
        sessionKey = new byte[16];
        this.context = context;
        this.uuid = uuid;
        this.code = code;
        this.securityCode = securityCode;
        step = 0;
    }

    public final void sendStep(int step, String data) {
        JSONObject jsonObject = null;

        switch (step) {
            case 1:
                keyExchange = new DiffieHellmanExchange();
                String publicKey = Util.toHex(keyExchange.generatePublicKey());
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("UUID", uuid);
                    jsonObject.put("PublicKey", publicKey);
                    // The stored serial goes in the RandomValue field.
                    jsonObject.put("RandomValue",
                            AppPrefs.getSerial(context));
                } catch (JSONException e) {

                }
                OnlineWorkerForScode.sendOpcodeOne(jsonObject.toString());
                break;
            case 2:
                String message2 = data;
                String hash2 = null;
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("SecurityCode", message2);
                } catch (JSONException e) {

                }
                String secondMessage = jsonObject.toString();
                // The hash is taken over the plain JSON text, before encryption.
                hash2 = Util.toHex(Crypto.hash(secondMessage.getBytes()));
                String IV2 = Util.randomHexString(16);

                byte[] encryptedMessage2 = Crypto.encrypt(sessionKey,
                        secondMessage.getBytes(), Util.hexToBytes(IV2), "/ISO10126Padding");

                String uuid2 = uuid;
                String encryptedMessage2Base64 = Base64.encodeToString(encryptedMessage2, Base64.DEFAULT);

                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("UUID", uuid2);
                    jsonObject.put("Data", encryptedMessage2Base64);
                    jsonObject.put("IV", IV2);
                    jsonObject.put("DataHash", hash2);
                } catch (JSONException e) {

                }
                OnlineWorkerForScode.sendOpcodeTwo(jsonObject.toString());
                break;
        }
    }

    /**
     * Decrypts the Base64 data of a server response with the session key
     * and the IV carried in the same response.
     */
    public final byte[] decryptResponse(String serverResponse) {
        String base64Str = RequestBuilder.extractPayload(serverResponse);
        String ivHex = RequestBuilder.extractIv(serverResponse);
        byte[] encryptedMsg = Base64.decode(base64Str, Base64.DEFAULT);
        return Crypto.decrypt(sessionKey, encryptedMsg,
                Util.hexToBytes(ivHex), "/ISO10126Padding");
    }

    @Override
    public void onServerResponseReceived(String response) {
        String decryptMsg = "";
        if (step == 1) {
            // Step moves on before processing, so a second reply in this round is ignored.
            step = 2;
            String serverPublicKey = RequestBuilder.extractKeyHex(response);
            byte[] sharedSecret = keyExchange.computeSharedSecret(
                    Util.hexToBytes(serverPublicKey));
            byte[] sharedKey = Crypto.hash(sharedSecret);

            if (sharedKey != null) {
                System.arraycopy(sharedKey, 0, sessionKey, 0, 16);
            }
            byte[] decrypted = decryptResponse(response);
            byte[] hashedDecrypted = Crypto.hash(decrypted);

            String hexHash = RequestBuilder.extractHash(response);
            // On a hash mismatch step 2 still goes out, carrying ERR_HASH_MISMATCH as text ("10")
            // in place of the security code.
            if (!Arrays.equals(hashedDecrypted, Util.hexToBytes(hexHash))) {

                String errorMessage = String.valueOf(
                        OnlineStatusCode.ERR_HASH_MISMATCH);
                sendStep(2, errorMessage);
                step = 3;

            } else {
                try {
                    decryptMsg = new String(decrypted, OnlineStatusCode.CHARSET_ASCII);
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                // The status is read from the decrypted ASCII text.
                int status = RequestBuilder.getStatusCode(decryptMsg);

                // A non-OK status ends verification and leaves step at 2, so no further reply is
                // handled.
                if (status != OnlineStatusCode.OK) {
                    ArcBlueCallbacks.notifyVerificationEnded(context, status);
                } else {
                    sendStep(2, securityCode);
                    step = 3;
                }
            }

        } else if (step == 3) {
            step = 4;
            byte[] decrypted = decryptResponse(response);
            byte[] hashedDecrypted = Crypto.hash(decrypted);
            String hexHash = RequestBuilder.extractHash(response);
            // A mismatch on the final reply reports ERR_SERVER_SIDE; otherwise the decrypted
            // status is passed on unchanged.
            if (!Arrays.equals(hashedDecrypted, Util.hexToBytes(hexHash))) {
                ArcBlueCallbacks.notifyVerificationEnded(context,
                        OnlineStatusCode.ERR_SERVER_SIDE);
            } else {
                try {
                    decryptMsg = new String(decrypted, OnlineStatusCode.CHARSET_ASCII);
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                int status = RequestBuilder.getStatusCode(decryptMsg);
                ArcBlueCallbacks.notifyVerificationEnded(context, status);
            }
        }
    }
}
