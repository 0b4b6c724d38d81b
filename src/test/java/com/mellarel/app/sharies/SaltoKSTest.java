package com.mellarel.app.sharies;

import android.os.Looper;
import android.util.Base64;

import com.elririx.claysdk.api.error.ClayErrorCode;
import com.elririx.claysdk.api.error.ClayException;
import com.elririx.claysdk.internal.ClaySDK;
import com.elririx.claysdk.internal.Config;
import com.elririx.claysdk.internal.keystore.ClayKeystoreWrapper;
import com.elririx.claysdk.internal.shared_preferences.ClaySharedPreferences;
import com.oblevex.justinmobile.obscured.BleKeySession;
import com.oblevex.justinmobile.obscured.ConnectionFsm;
import com.oblevex.justinmobile.obscured.ConnectionRegistry;
import com.oblevex.justinmobile.obscured.FeatureFlags;
import com.oblevex.justinmobile.sdk.ble.IJustinBleResultAndDiscoverCallbacks;
import com.oblevex.justinmobile.sdk.ble.JustinBle;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;
import com.oblevex.justinmobile.sdk.hce.IJustinHceResultCallbacks;
import com.oblevex.justinmobile.sdk.hce.JustinHce;
import com.oblevex.justinmobile.sdk.model.MobileKey;
import com.oblevex.justinmobile.sdk.model.Result;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import rnhost.ClayKeyServerStandIn;
import rnhost.SaltoNfcReaderStandIn;
import rnhost.SaltoLockStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SaltoKS module's jobs as JS plays them (they need Virgil's native library, so they run only
 * where it loads: not on Arm), then the rules under them on the Justin SDK itself: the BLE
 * protocols 0100 and 0200 against the lock stand-in, a lost connection, the missing adapter, and
 * the card-emulation APDU exchange with the reader stand-in.
 */
public class SaltoKSTest extends BridgeTest {

    static final byte[] IDD = hex("00112233445566778899AABBCCDDEEFF");
    static final byte[] AES_KEY = hex("000102030405060708090A0B0C0D0E0F");
    static final byte[] OTHER_AES_KEY = hex("F0E0D0C0B0A090807060504030201000");

    @Before
    public void resetSdk() {
        JustinBle.instance = null;
        ConnectionRegistry.connections.clear();
        FeatureFlags.setEnabled(FeatureFlags.Feature.BLE, false);
        FeatureFlags.setEnabled(FeatureFlags.Feature.HCE, false);
        AppStart.registerKeyStore();
    }

    /**
     * A mobile key (BER TLV, private class): B key number, C the IDD, D the AES key, and in E the
     * writable op result and audit tag 0x12 (flags READABLE | WRITABLE), empty.
     */
    static String mobileKeyHex(byte[] aesKey) {
        return "CB0107" + "CC10" + toHex(IDD) + "CD10" + toHex(aesKey) + "CE0303D200";
    }

    // The module's jobs (Virgil)

    @Test
    public void publicKeyIsThePhonesVirgilKey() throws Exception {
        assumeVirgilLoads();
        String key = call("getPublicKey \"" + ClayKeyServerStandIn.apiPublicKey() + "\"").get(0);
        assertTrue(key, key.startsWith("resolve \"") && key.length() > 20);
    }

    @Test
    public void bleOpeningReportsThePeripheralThenTheLocksResult() throws Exception {
        assumeVirgilLoads();
        SaltoLockStandIn lock = SaltoLockStandIn.start("0100", IDD, AES_KEY);
        List<String> accepted = openOverBle(lock, mobileKeyHex(AES_KEY));
        assertEquals(List.of("resolve null", "event PERIPHERAL_FOUND null", "event ACCEPTED null"), accepted);
        assertEquals("event REJECTED null", openOverBle(lock, mobileKeyHex(OTHER_AES_KEY)).get(2));
    }

    @Test
    public void nfcOpeningReportsTheReaderThenItsResult() throws Exception {
        assumeVirgilLoads();
        SaltoNfcReaderStandIn reader = new SaltoNfcReaderStandIn();
        reader.accept(IDD, AES_KEY);
        List<String> printed = call("openDoor \"" + ClayKeyServerStandIn.apiPublicKey() + "\" \"" + encodedKey(mobileKeyHex(AES_KEY))
                + "\" \"NFC\"");
        reader.tap();
        shadowOf(Looper.getMainLooper()).idle();
        printed.addAll(out);
        assertEquals("resolve null", printed.get(0));
        assertTrue(printed.toString(), printed.get(1).startsWith("event PERIPHERAL_FOUND"));
        assertEquals("event ACCEPTED null", printed.get(2));
    }

    @Test
    public void aKeyWithABadSignatureIsRefused() throws Exception {
        assumeVirgilLoads();
        byte[] forged = Base64.decode(encodedKey(mobileKeyHex(AES_KEY)), Base64.NO_WRAP);
        // The last byte of the signature, just before the delimiter.
        forged[new String(forged, StandardCharsets.ISO_8859_1).indexOf("VIRGIL-DATA-SIGNATURE") - 1] ^= 1;
        String printed = call("openDoor \"" + ClayKeyServerStandIn.apiPublicKey() + "\" \""
                + Base64.encodeToString(forged, Base64.NO_WRAP) + "\" \"BLE\"").get(0);
        assertTrue(printed, printed.startsWith("reject {") && printed.contains("\"code\":\"" + ClayErrorCode.INVALID_BASE64_MKEY.getValue() + "\""));
    }

    @Test
    public void withoutABluetoothAdapterTheOpeningFailsToStart() throws Exception {
        assumeVirgilLoads();
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        String printed = call("openDoor \"" + ClayKeyServerStandIn.apiPublicKey() + "\" \"" + encodedKey(mobileKeyHex(AES_KEY))
                + "\" \"BLE\"").get(0);
        assertTrue(printed, printed.startsWith("reject {") && printed.contains("\"code\":\"" + ClayErrorCode.JUSTIN_BLE_INITIALIZATION_KEY.getValue() + "\""));
    }

    // The rules under them (no Virgil)

    @Test
    public void ble0100OpensForTheGivenKeyOnly() throws Exception {
        SaltoLockStandIn lock = SaltoLockStandIn.start("0100", IDD, AES_KEY);
        assertEquals(List.of("found", "result 16"), openWithJustin(lock, mobileKeyHex(AES_KEY)));
        assertEquals(List.of("found", "result 33"), openWithJustin(lock, mobileKeyHex(OTHER_AES_KEY)));
    }

    @Test
    public void ble0200ServesTheLocksTagReadsAndReportsItsClose() throws Exception {
        SaltoLockStandIn lock = SaltoLockStandIn.start("0200", IDD, AES_KEY);
        assertEquals(List.of("found", "result 16"), openWithJustin(lock, mobileKeyHex(AES_KEY)));
        assertEquals(SaltoLockStandIn.ACCEPTED, lock.lastResult());
    }

    @Test
    public void aLostConnectionReturnsTheSessionToIdleAndConnectsAgain() throws Exception {
        SaltoLockStandIn lock = SaltoLockStandIn.start("0100", IDD, AES_KEY);
        lock.dropAtNextWrite();
        assertEquals(List.of("found", "result 16"), openWithJustin(lock, mobileKeyHex(AES_KEY)));
        assertEquals(2, lock.connectionCount());
        assertEquals(ConnectionFsm.ConnectionState.IDLE, BleKeySession.stateHolder.getState());
    }

    @Test
    public void withoutABluetoothAdapterJustinBleCannotStart() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        try {
            JustinBle.getInstance(application);
            fail("no adapter");
        } catch (JustinException e) {
            assertEquals(504, e.getErrorCode());
        }
    }

    @Test
    public void theReadersApduExchangeOpensTheKeySessionAndWritesTheResult() throws Exception {
        SaltoNfcReaderStandIn reader = new SaltoNfcReaderStandIn();
        reader.accept(IDD, AES_KEY);
        List<String> results = new ArrayList<>();
        MobileKey key = new MobileKey(mobileKeyHex(AES_KEY));
        JustinHce.initialize(application, keyId -> key, new IJustinHceResultCallbacks() {
            @Override
            public void onSuccess(Result result, String keyId) {
                results.add("result " + result.getOpResult() + " " + keyId);
            }

            @Override
            public void onFailure(JustinException e, String keyId) {
                results.add("failure " + e.getErrorCode());
            }
        }, false);
        assertEquals(SaltoNfcReaderStandIn.ACCEPTED, reader.tap());
        List<String> apdus = reader.exchanged();
        assertEquals("< 9000", apdus.get(1));
        assertEquals("< 00" + toHex(IDD) + "9000", apdus.get(5));
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("result 16 "));
    }

    @Test
    public void thePrivateKeyIsStoredEncryptedWithTheKeystoreKey() {
        ClaySharedPreferences preferences = new ClaySharedPreferences(application, new ClayKeystoreWrapper(application));
        preferences.savePrivateKey("cHJpdmF0ZSBrZXk=", Config.Keystore.ALIAS);
        assertEquals("cHJpdmF0ZSBrZXk=", preferences.getPrivateKey(Config.Keystore.ALIAS));
        String stored = application.getSharedPreferences(Config.SHARED_PREFERENCES_LOCATION, 0)
                .getString(Config.KEY_PK + Config.Keystore.ALIAS, null);
        assertTrue(stored, stored != null && !stored.contains("cHJpdmF0ZSBrZXk="));
    }

    @Test
    public void aMalformedKeyHasNoSignatureDelimiter() {
        try {
            ClaySDK.splitPayload("no delimiter".getBytes(StandardCharsets.ISO_8859_1));
            fail("split");
        } catch (Exception e) {
            assertTrue(e instanceof ClayException);
            assertEquals(ClayErrorCode.INVALID_MKEY_ERROR.getValue(), ((ClayException) e).getErrorCode());
        }
    }

    // Helpers

    /** An opening through JustinBle as the Clay SDK starts it; what its callbacks heard. */
    private List<String> openWithJustin(SaltoLockStandIn lock, String keyHex) throws Exception {
        List<String> heard = new ArrayList<>();
        MobileKey key = new MobileKey(keyHex);
        JustinBle.getInstance(application).startOpening(() -> key, new IJustinBleResultAndDiscoverCallbacks() {
            @Override
            public void onPeripheralFound() {
                heard.add("found");
            }

            @Override
            public void onSuccess(Result result) {
                heard.add("result " + result.getOpResult());
            }

            @Override
            public void onFailure(JustinException e) {
                heard.add("failure " + e.getErrorCode());
            }
        });
        lock.advertiseFor(Duration.ofSeconds(1));
        return heard;
    }

    private List<String> openOverBle(SaltoLockStandIn lock, String keyHex) throws Exception {
        List<String> printed = call("openDoor \"" + ClayKeyServerStandIn.apiPublicKey() + "\" \"" + encodedKey(keyHex) + "\" \"BLE\"");
        lock.advertiseFor(Duration.ofSeconds(1));
        printed.addAll(out);
        out.clear();
        return printed;
    }

    private List<String> call(String line) throws Exception {
        bridge.call("SaltoKS." + line);
        List<String> printed = new ArrayList<>(out);
        out.clear();
        return printed;
    }

    /** The key server's encoding of a mobile key for this phone. */
    private String encodedKey(String keyHex) throws Exception {
        String phoneKey = call("getPublicKey \"" + ClayKeyServerStandIn.apiPublicKey() + "\"").get(0);
        // The key is printed as a JSON string: Base64 with its line breaks escaped.
        String base64 = phoneKey.substring("resolve \"".length(), phoneKey.length() - 1).replace("\\n", "");
        return ClayKeyServerStandIn.encode(hex(keyHex), base64);
    }

    private static void assumeVirgilLoads() throws Exception {
        Assume.assumeTrue("Virgil's native library does not load here", ClayKeyServerStandIn.virgilLoads());
    }

    static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    static String toHex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02X", b));
        }
        return text.toString();
    }
}
