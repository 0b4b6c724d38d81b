package com.mellarel.app.sharies;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.evrivo.developmentkit.KeystoreAesCipher;
import com.zendara.mcframework.MCFrameworkConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import rnhost.AndroidKeyStoreStandIn;
import rnhost.CardServerStandIn;
import rnhost.ClayKeyServerStandIn;
import rnhost.LockStandIn;
import rnhost.ReaderStandIn;
import rnhost.SaltoLockStandIn;
import rnhost.SaltoNfcReaderStandIn;
import rnhost.SyncServerStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric: the manifest's MainApplication is created and started,
 * MainActivity is launched and resumed, and the JS side is played from the file named by the system
 * property "calls" (one {@code Module.method <JSON args...>} per line; blank lines and lines starting
 * with # are skipped). Every result and event is printed on a line of its own. Without a calls file
 * it prints the names of the modules that JS can reach.
 *
 * The hosts the modules reach run beside the app: the credential sync server stand-in on this
 * machine (the Galvonia framework's sync path points at it), a BLE lock stand-in that advertises
 * and opens for the credential the server hands out, and the phone's motion sensors.
 */
public class AppStart extends BridgeTest {

    /** What the sync server accepts: the authorization code JS enters, and the user's PIN. */
    static final String AUTHORIZATION_CODE = "AUTH-7";
    static final String PIN = "2468";
    static final long LOCK_SERIAL = 12345;
    static final long LOCK_SYSTEM_CODE = 0xABCD;
    static final String LOCK_ADDRESS = "00:11:22:33:44:55";
    /** The access-card reader, which advertises between the JS calls, as a reader does all along. */
    static final String READER_ADDRESS = "00:11:22:33:44:66";
    static final int READER_SITE_CODE = 0x5A01;
    static ReaderStandIn reader;
    /** The port of the card server stand-in in the start; JS names it as the environment URL. */
    static final int CARD_SERVER_PORT = 8443;
    private SaltoLockStandIn saltoLock;
    private SaltoNfcReaderStandIn saltoReader;

    /**
     * Starts the sync server stand-in holding one lock's credential, valid from a day ago for 30
     * days, and the lock, which accepts it unless told otherwise; the framework's settings point
     * at the server.
     */
    static SyncServerStandIn startHosts(int lockRssi, boolean lockAccepts) throws Exception {
        SyncServerStandIn server = new SyncServerStandIn(PIN, AUTHORIZATION_CODE);
        long now = System.currentTimeMillis();
        byte[] credential = SyncServerStandIn.legacyCookie(1, LOCK_SERIAL, now - 86400000L, now + 30 * 86400000L);
        server.addLock(LOCK_SERIAL, LOCK_SYSTEM_CODE, credential);
        server.start();
        LockStandIn lock = new LockStandIn(LOCK_ADDRESS, LOCK_SERIAL, LOCK_SYSTEM_CODE);
        lock.setRssi(lockRssi);
        if (lockAccepts) {
            lock.accept(credential);
        }
        lock.advertise();
        // The phone's motion sensors, which the motion, shake and stationary triggers listen to.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION));
        MCFrameworkConfig.Companion.setSyncServerPath(server.url());
        MCFrameworkConfig.Companion.setUserPin(PIN);
        registerKeyStore();
        reader = ReaderStandIn.start(READER_ADDRESS, READER_SITE_CODE);
        return server;
    }

    /** The phone's key store; the access-card SDK asks for it under a name of its own. */
    static void registerKeyStore() {
        AndroidKeyStoreStandIn.register();
        AndroidKeyStoreStandIn.register(KeystoreAesCipher.KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
    }

    @Test
    public void start() throws Exception {
        SyncServerStandIn server = startHosts(Integer.getInteger("lockRssi", -55), true);
        // The access-card vendor's environment server, with one card registered for its UUID lookup.
        CardServerStandIn cards = CardServerStandIn.start(CARD_SERVER_PORT, "sharies-app", "s3cret-7");
        cards.addCard("01011990", "PIN-42", "ana@example.org", "6f1c2a9e-uuid", "cards.example", true);
        // The SaltoKS module's door: a BLE lock (protocol 0100) and an NFC reader that open for one
        // mobile key.
        saltoLock = SaltoLockStandIn.start("0100", SaltoKSTest.IDD, SaltoKSTest.AES_KEY);
        saltoReader = new SaltoNfcReaderStandIn();
        saltoReader.accept(SaltoKSTest.IDD, SaltoKSTest.AES_KEY);
        try {
            play();
        } finally {
            cards.stop();
            server.stop();
        }
    }

    /**
     * The SaltoKS calls name what the key server hands JS: {API_KEY} its public key, {ACCEPTED}
     * and {REJECTED} mobile keys that it encoded for this phone (from the module's getPublicKey),
     * {MALFORMED} a key without a signature. Where Virgil's native library does not load, they
     * stay as written.
     */
    private String withKeys(String line) throws Exception {
        if (!line.contains("{") || !ClayKeyServerStandIn.virgilLoads()) {
            return line;
        }
        String apiKey = ClayKeyServerStandIn.apiPublicKey();
        line = line.replace("{API_KEY}", apiKey).replace("{MALFORMED}",
                Base64.getEncoder().encodeToString("no signature".getBytes(StandardCharsets.ISO_8859_1)));
        if (line.contains("{ACCEPTED}") || line.contains("{REJECTED}")) {
            List<String> printed = new ArrayList<>(out);
            out.clear();
            bridge.call("SaltoKS.getPublicKey \"" + apiKey + "\"");
            String phoneKey = out.get(0).substring("resolve \"".length(), out.get(0).length() - 1).replace("\\n", "");
            out.clear();
            out.addAll(printed);
            line = line.replace("{ACCEPTED}", ClayKeyServerStandIn.encode(
                    SaltoKSTest.hex(SaltoKSTest.mobileKeyHex(SaltoKSTest.AES_KEY)), phoneKey));
            line = line.replace("{REJECTED}", ClayKeyServerStandIn.encode(
                    SaltoKSTest.hex(SaltoKSTest.mobileKeyHex(SaltoKSTest.OTHER_AES_KEY)), phoneKey));
        }
        return line;
    }

    private void play() throws Exception {
        String calls = System.getProperty("calls");
        if (calls == null || calls.isEmpty()) {
            for (String name : bridge.moduleNames()) {
                System.out.println("module " + name);
            }
            return;
        }
        for (String line : Files.readAllLines(Paths.get(calls))) {
            if (line.isBlank() || line.trim().startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                bridge.call(withKeys(line));
                // The phone is brought to the SaltoKS door it opens.
                if (line.contains("SaltoKS.openDoor") && line.contains("\"BLE\"")) {
                    saltoLock.advertiseFor(Duration.ofSeconds(1));
                } else if (line.contains("SaltoKS.openDoor") && line.contains("\"NFC\"")) {
                    saltoReader.tap();
                }
            } catch (Exception e) {
                out.add("error " + (e instanceof InvocationTargetException ? e.getCause() : e));
            }
            out.forEach(System.out::println);
            out.clear();
            reader.advertise();
        }
    }
}
