/*
 * Opens a lock from a server-issued key string. The constructor makes sure a Virgil private key is
 * stored under keyAlias and imports the API public key. openDoor base64-decodes the key string,
 * splits it at the signature delimiter and verifies it with the API public key. It then decrypts
 * the second part with the stored private key, hex-encodes the result into a MobileKey and hands
 * that to the BLE or NFC layer. getPublicKey and openDoor both go through loadKeyPair, and the BLE
 * handle is created on first use and cached in justinBle.
 */
package com.elririx.claysdk.internal;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.Nullable;

import sdkcallbacks.ClaySdkCallback;

import com.elririx.claysdk.api.IClaySDK;
import com.elririx.claysdk.api.ILockDiscoveryCallback;
import com.elririx.claysdk.api.error.ClayErrorCode;
import com.elririx.claysdk.api.error.ClayException;
import com.elririx.claysdk.internal.shared_preferences.ISharedPreferences;
import com.oblevex.justinmobile.obscured.AbstractKey;
import com.oblevex.justinmobile.sdk.ble.JustinBle;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;
import com.oblevex.justinmobile.sdk.hce.JustinHce;
import com.oblevex.justinmobile.sdk.model.MobileKey;
import com.virgilsecurity.sdk.crypto.VirgilCrypto;
import com.virgilsecurity.sdk.crypto.VirgilKeyPair;
import com.virgilsecurity.sdk.crypto.VirgilPublicKey;
import com.virgilsecurity.sdk.crypto.exceptions.CryptoException;
import com.virgilsecurity.sdk.crypto.exceptions.VerificationException;

import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;

import hcecallbacks.NfcInitCallback;

import lombok.SneakyThrows;

public class ClaySDK implements IClaySDK {

    /**
     * Nibble table used by openDoor to hex-encode the decrypted bytes; indexes 0 to 15 give
     * uppercase characters.
     */
    public static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    public final Context context;


    /**
     * Not final: stays null until the first BLE opening, then is reused by later calls on this
     * instance.
     */
    public JustinBle justinBle;

    public final VirgilCrypto crypto;
    public final String keyAlias;
    public final ISharedPreferences preferences;
    /**
     * Set once in the constructor and used only to verify payload signatures in openDoor.
     */
    public final VirgilPublicKey apiPublicKey;

    /**
     * ClaySDK constructor with supplied public key.
     *
     * @param context context
     * @param preferences sharedPreferences
     * @param apiPublicKeyString string
     */
    public ClaySDK(@Nullable Context context, VirgilCrypto crypto, ISharedPreferences preferences, String apiPublicKeyString, String keyAlias) throws ClayException {
        this.context = context;
        this.crypto = crypto;
        this.preferences = preferences;
        this.keyAlias = keyAlias;

        // A new pair is generated only when nothing is stored under keyAlias, so an existing key
        // is kept and getPublicKey keeps returning the same value.
        try {
            if (preferences.getPrivateKey(keyAlias) == null) {
                VirgilKeyPair keyPair = crypto.generateKeyPair();
                byte[] privateKeyData = crypto.exportPrivateKey(keyPair.getPrivateKey());
                String privateKey64 = Base64.encodeToString(privateKeyData, Base64.DEFAULT);

                preferences.savePrivateKey(privateKey64, keyAlias);

            }
        } catch (Exception e) {
            throw new ClayException(ClayErrorCode.INVALID_API_PUBLIC_KEY);
        }

        try {
            // The catch below wraps every exception, this one included, so callers receive
            // INVALID_API_PUBLIC_KEY for a null, empty or undecodable string.
            if (apiPublicKeyString == null || apiPublicKeyString.isEmpty()) {
                throw new ClayException(ClayErrorCode.EMPTY_API_PUBLIC_KEY);
            }
            byte[] apiPublicKeyData = Base64.decode(apiPublicKeyString, Base64.DEFAULT);
            apiPublicKey = crypto.importPublicKey(apiPublicKeyData);
        } catch (Exception e) {
            throw new ClayException(ClayErrorCode.INVALID_API_PUBLIC_KEY);
        }

    }


    /**
     * Load the key pair from the stored private key.
     *
     * @return the key pair.
     */
    @SneakyThrows
    public final VirgilKeyPair loadKeyPair() {
        // @SneakyThrows lets the checked ClayException escape without a throws clause. Null and
        // empty stored values get distinct codes before any decoding.
        final String keyBase64 = preferences.getPrivateKey(keyAlias);
        VirgilKeyPair keyPair;

        if (keyBase64 == null) {
            throw new ClayException(ClayErrorCode.PRIVATE_KEY_IS_NULL_ERROR);
        }

        if (keyBase64.isEmpty()) {
            throw new ClayException(ClayErrorCode.PRIVATE_KEY_IS_EMPTY_ERROR);
        }

        byte[] keyData = Base64.decode(keyBase64.getBytes(), Base64.DEFAULT);

        try {
            // importPrivateKey yields the whole pair, so the public half is derived from the
            // stored private key rather than stored separately.
            keyPair = this.crypto.importPrivateKey(keyData);
        } catch (Exception e) {
            throw new ClayException(ClayErrorCode.INVALID_PRIVATE_KEY_ERROR);
        }

        return keyPair;
    }

    /**
     * Return the public key that was used to generate the key pair.
     *
     * @return string
     */
    @Override
    public String getPublicKey() throws ClayException {

        // A missing or empty stored key surfaces here as PRIVATE_KEY_IS_NULL_ERROR or
        // PRIVATE_KEY_IS_EMPTY_ERROR.
        VirgilKeyPair keyPair = loadKeyPair();

        byte publicKeyArray[];

        //export the public key
        try {
            publicKeyArray = this.crypto.exportPublicKey(keyPair.getPublicKey());
        } catch (CryptoException e) {
            throw new ClayException(ClayErrorCode.INVALID_PRIVATE_KEY_ERROR);
        }

        return Base64.encodeToString(publicKeyArray, Base64.DEFAULT);
    }


    /**
     * Public method for opening a lock, with the given encoded key
     *
     * @param encodedKey encoded key
     * @param lockDiscoveryCallback callback
     */
    @Override
    public void openDoor(String encodedKey, ILockDiscoveryCallback lockDiscoveryCallback) throws ClayException {
        // Defaults the opening method to BLE.
        openDoor(encodedKey, lockDiscoveryCallback, com.elririx.claysdk.api.ClaySDK.OPENING_METHOD.BLE);
    }

    /**
     * Method for opening the lock, with the given mobile key and using a discovery method
     *
     * @param encodedKey                encoded key
     * @param lockDiscoveryCallback     interface's callback
     * @param openingMethod             bluetooth or nfc
     */
    @Override
    public void openDoor(String encodedKey, ILockDiscoveryCallback lockDiscoveryCallback,
            com.elririx.claysdk.api.ClaySDK.OPENING_METHOD openingMethod) throws ClayException {
        byte[] encodedClayPayload;
        try {
            // Bad base64 raises IllegalArgumentException, which is mapped to INVALID_BASE64_MKEY
            // below. A payload without the delimiter fails earlier, inside splitPayload, with
            // INVALID_MKEY_ERROR.
            List<byte[]> list = splitPayload(Base64.decode(encodedKey, Base64.DEFAULT));

            if (list.size() < 2) {
                throw new ClayException(ClayErrorCode.INVALID_BASE64_MKEY);
            }

            byte[] encodedBase64MKey = list.get(0);
            encodedClayPayload = list.get(1);

            // verify the payload signature with the API public key
            if (!crypto.verifySignature(encodedBase64MKey, encodedClayPayload, apiPublicKey)) {
                throw new ClayException(ClayErrorCode.INVALID_BASE64_MKEY);
            }

        } catch(IllegalArgumentException | VerificationException e) {
            throw new ClayException(ClayErrorCode.INVALID_BASE64_MKEY);
        }

        // Loaded only after verification, so a bad signature is reported before any problem with
        // the stored private key.
        VirgilKeyPair keyPair = loadKeyPair();

        String mKey;
        byte[] dataDecrypted;
        try {
            dataDecrypted = this.crypto.decrypt(encodedClayPayload, keyPair.getPrivateKey());
        } catch (Exception e) {
            throw new ClayException(ClayErrorCode.DECRYPT_FAILED_ERROR);
        }

        // Each byte becomes two hex digits. For 0xAB (signed -85), v is 171, the high nibble 10
        // gives 'A' and the low nibble 11 gives 'B'. Masking with 0xFF stops negative bytes from
        // sign-extending.
        final char[] hexChars = new char[dataDecrypted.length * 2];

        for(int i = 0;  i < dataDecrypted.length; i++) {
            final int v = dataDecrypted[i] & 0xFF;

            hexChars[i * 2] = HEX_DIGITS[v >>> 4 & 0xF];
            hexChars[i * 2 + 1] = HEX_DIGITS[v & 0xF];
        }

        mKey = new String(hexChars);

        AbstractKey castedKey;

        try {
            castedKey = new MobileKey(mKey);
        } catch (Exception e) {
            throw new ClayException(ClayErrorCode.INVALID_MKEY_ERROR);
        }

        // A key that constructs but reports itself invalid gets the same INVALID_MKEY_ERROR as one
        // whose constructor throws.
        if(!castedKey.isValid()) {
            throw new ClayException(ClayErrorCode.INVALID_MKEY_ERROR);
        }

        switch (openingMethod) {
            case BLE:
                if (this.justinBle == null) {
                    try {
                        justinBle = JustinBle.getInstance(context);
                    } catch (JustinException ex) {
                        int exErrCode = ex.getErrorCode();
                        // Library codes 504 to 507 are reported as JUSTIN_BLE_INITIALIZATION_KEY
                        // (509). Any other code is wrapped by ClayException(ex) without that
                        // override.
                        if(exErrCode >=504 && exErrCode <=507) {

                            ClayException e = new ClayException(ex);
                            e.setErrorCode(ClayErrorCode.JUSTIN_BLE_INITIALIZATION_KEY.getValue());
                            throw e;

                        }

                        throw new ClayException(ex);
                    }

                }
                try {
                    justinBle.startOpening(
                            new ClaySdkCallback(this, castedKey, 22),
                            new DiscoveryCallback(lockDiscoveryCallback)
                    );
                } catch (Exception ex) {
                    // Any failure while starting the BLE opening is reported only as
                    // GENERIC_ERROR.
                    throw new ClayException(ClayErrorCode.GENERIC_ERROR);
                }

                break;
            case NFC:

                try {
                    JustinHce.initialize(
                            context,
                            new NfcInitCallback(this, lockDiscoveryCallback, castedKey, 17),
                            new ClaySdkCallback(this, lockDiscoveryCallback, 23),
                            false
                    );
                } catch (Exception ex) {
                    // NFC library errors go to the callback's onFailure instead of being thrown,
                    // with the code mapped through forInt, so unknown codes become GENERIC_ERROR.
                    // Any other exception is thrown as GENERIC_ERROR.
                    if(ex instanceof JustinException) {
                        JustinException jEx = (JustinException)ex;

                        lockDiscoveryCallback.onFailure(new ClayException(ClayErrorCode.forInt(jEx.getErrorCode())));
                    } else {
                        throw new ClayException(ClayErrorCode.GENERIC_ERROR);
                    }
                }
                break;
        }
    }

    /**
     * Split the payload sent into two byte arrays, one for the MKey and one for the Signature
     *
     * @param dataBase64 decoded payload bytes
     * @return List<byte[]> the pair of data decoded
     */
    @SneakyThrows
    public static List<byte[]> splitPayload(byte[] dataBase64) {
        // ISO-8859-1 maps each byte 0 to 255 to one char and back, so the binary parts survive the
        // String round trip. The ASCII delimiter reads the same as its UTF-8 bytes.
        List<byte[]> clayPayloadData = new LinkedList<>();

        //split with the signature delimiter
        String payloadString = new String(dataBase64, StandardCharsets.ISO_8859_1);
        // split treats its argument as a regex, and the delimiter's hyphens are literal there.
        // Trailing empty pieces are dropped and only the first two pieces are kept.
        String[] splitted = payloadString.split(
                new String(Config.SIGNATURE_DELIMITER, StandardCharsets.ISO_8859_1)
        );

        // Thrown through @SneakyThrows even though the method declares no checked exception.
        if(splitted.length < 2)
            throw new ClayException(ClayErrorCode.INVALID_MKEY_ERROR);

        clayPayloadData.add(splitted[0].getBytes(StandardCharsets.ISO_8859_1));
        clayPayloadData.add(splitted[1].getBytes(StandardCharsets.ISO_8859_1));

        return clayPayloadData;
    }

}
