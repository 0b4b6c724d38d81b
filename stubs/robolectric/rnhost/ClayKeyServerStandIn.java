/*
 * Stand-in for the key server of the SaltoKS part's Clay SDK (com.elririx.claysdk), with Virgil's
 * own API (com.virgilsecurity.sdk:crypto). The server holds an API key pair; the app builds the
 * Clay SDK with its public key (apiPublicKey(), Base64). For a phone whose public key the module
 * returned, encode() encrypts a mobile key (the TLV bytes) to that key and signs the ciphertext
 * with the API private key; the encoded key is Base64 of
 *   [signature] "VIRGIL-DATA-SIGNATURE" [ciphertext]
 * which is how ClaySDK.openDoor splits, verifies and decrypts it.
 *
 * Virgil's native library (foundation) is built for x86-64 only: virgilLoads() tells whether it
 * loads here (not on Arm), and nothing else of this class works where it does not.
 */
package rnhost;

import android.util.Base64;

import com.virgilsecurity.sdk.crypto.VirgilCrypto;
import com.virgilsecurity.sdk.crypto.VirgilKeyPair;
import com.virgilsecurity.sdk.crypto.exceptions.CryptoException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public final class ClayKeyServerStandIn {
    private static VirgilCrypto crypto;
    private static VirgilKeyPair apiKeys;

    /**
     * Whether Virgil's native library loads; the server's key pair is made then. Only the
     * library's failure to load answers no: any other fault propagates.
     */
    public static boolean virgilLoads() throws CryptoException {
        try {
            if (crypto == null) {
                crypto = new VirgilCrypto();
                apiKeys = crypto.generateKeyPair();
            }
            return true;
        } catch (UnsatisfiedLinkError | NoClassDefFoundError e) {
            return false;
        }
    }

    public static String apiPublicKey() throws Exception {
        return Base64.encodeToString(crypto.exportPublicKey(apiKeys.getPublicKey()), Base64.NO_WRAP);
    }

    /** The encoded key of a mobile key for the phone whose public key (Base64) is given. */
    public static String encode(byte[] mobileKey, String phonePublicKey) throws Exception {
        byte[] ciphertext = crypto.encrypt(mobileKey, crypto.importPublicKey(Base64.decode(phonePublicKey, Base64.DEFAULT)));
        byte[] signature = crypto.generateSignature(ciphertext, apiKeys.getPrivateKey());
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        payload.write(signature);
        payload.write("VIRGIL-DATA-SIGNATURE".getBytes(StandardCharsets.ISO_8859_1));
        payload.write(ciphertext);
        return Base64.encodeToString(payload.toByteArray(), Base64.NO_WRAP);
    }
}
