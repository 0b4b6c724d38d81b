package com.mellarel.app.sharies;

import android.content.Context;
import android.hardware.SensorManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rnhost.SyncServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The GalvoniaModule jobs as the JS side plays them, against the start's sync server and lock
 * stand-ins: every answer is an event on GalvoniaEvents, and each one waits until JS acknowledges
 * the one before it with checkCallbackQueue.
 */
public class GalvoniaTest extends BridgeTest {

    private static final Pattern CODE = Pattern.compile("\"code\":\"([A-Z_]+)\"");
    private SyncServerStandIn server;

    @Before
    public void startHosts() throws Exception {
        server = AppStart.startHosts(-55, true);
    }

    @After
    public void stopHosts() throws Exception {
        bridge.call("GalvoniaModule.core_stop");
        server.stop();
    }

    /** Plays the lines and gives the codes of the events they sent, acknowledgements left out. */
    private List<String> play(String... lines) throws Exception {
        List<String> codes = new ArrayList<>();
        for (String line : lines) {
            bridge.call("GalvoniaModule." + line);
            for (String printed : out) {
                Matcher code = CODE.matcher(printed);
                if (code.find() && !code.group(1).equals("SUCCESS_CONTINUE_ASK")) {
                    codes.add(code.group(1));
                }
            }
            out.clear();
        }
        return codes;
    }

    /** JS acknowledges the event it handled. */
    private static String ack(String code) {
        return "checkCallbackQueue \"" + code + "\"";
    }

    private void authorized() throws Exception {
        play("core_start", ack("SUCCESS_CORE_START"), "authenticate_start \"" + AppStart.AUTHORIZATION_CODE + "\"",
                ack("SUCCESS_AUTHENTICATE_START"), ack("SUCCESS_AUTHENTICATE_CALLBACK"),
                "update_start", ack("SUCCESS_UPDATE_START"), ack("SUCCESS_UPDATE_CALLBACK"));
    }

    @Test
    public void coreStartsAndStops() throws Exception {
        assertEquals(List.of("SUCCESS_CORE_START", "SUCCESS_CORE_AUTHENTICATE_CHECK"),
                play("core_start", ack("SUCCESS_CORE_START"), "core_isAuthenticated"));
        assertEquals(List.of("SUCCESS_CORE_STOP"), play(ack("SUCCESS_CORE_AUTHENTICATE_CHECK"), "core_stop"));
    }

    @Test
    public void wrongCodeIsRefusedAndTheRightOneAuthorizes() throws Exception {
        play("core_start", ack("SUCCESS_CORE_START"));
        assertEquals(List.of("SUCCESS_AUTHENTICATE_START", "ERROR_AUTHENTICATE_CALLBACK"),
                play("authenticate_start \"AUTH-0\""));
        assertEquals(List.of("SUCCESS_AUTHENTICATE_START", "SUCCESS_AUTHENTICATE_CALLBACK"),
                play(ack("SUCCESS_AUTHENTICATE_START"), ack("ERROR_AUTHENTICATE_CALLBACK"),
                        "authenticate_start \"" + AppStart.AUTHORIZATION_CODE + "\""));
    }

    @Test
    public void updateSyncsAndScanFindsTheLock() throws Exception {
        authorized();
        assertEquals(List.of("SUCCESS_SCAN_START", "SUCCESS_SCAN_CALLBACK"), play("scan_start", ack("SUCCESS_SCAN_START")));
        bridge.call("GalvoniaModule.scan_check");
        assertTrue(out.get(0), out.get(0).contains("\"serial_number\":\"" + AppStart.LOCK_SERIAL + "\""));
    }

    @Test
    public void unlockOpensAFoundLockAndRefusesAnUnknownSerial() throws Exception {
        authorized();
        play("scan_start", ack("SUCCESS_SCAN_START"), ack("SUCCESS_SCAN_CALLBACK"));
        assertEquals(List.of("ERROR_UNLOCK_START"), play("unlock_start \"99999\""));
        bridge.call("GalvoniaModule." + ack("ERROR_UNLOCK_START"));
        out.clear();
        bridge.call("GalvoniaModule.unlock_start \"" + AppStart.LOCK_SERIAL + "\"");
        assertTrue(String.join("\n", out), out.get(0).contains("SUCCESS_UNLOCK_START"));
        assertTrue(String.join("\n", out), out.get(1).contains("SUCCESS_UNLOCK_CALLBACK"));
        out.clear();
        assertEquals(List.of("SUCCESS_UNLOCK_CALLBACK", "SUCCESS_UNLOCK_STOP"),
                play(ack("SUCCESS_UNLOCK_START"), ack("SUCCESS_UNLOCK_CALLBACK"), "unlock_stop \"" + AppStart.LOCK_SERIAL + "\""));
    }

    @Test
    public void lockThatRefusesTheCredentialGivesAnUnlockError() throws Exception {
        server.stop();
        server = AppStart.startHosts(-55, false);
        authorized();
        play("scan_start", ack("SUCCESS_SCAN_START"), ack("SUCCESS_SCAN_CALLBACK"));
        assertEquals(List.of("SUCCESS_UNLOCK_START", "ERROR_UNLOCK_CALLBACK"),
                play("unlock_start \"" + AppStart.LOCK_SERIAL + "\"", ack("SUCCESS_UNLOCK_START")));
    }

    @Test
    public void rssiTriggerOpensTheLockItHears() throws Exception {
        authorized();
        assertEquals(List.of("SUCCESS_TRIGGER_ADD_MCRSSITHRESHOLD"), play("trigger_addMCRSSIThresholdTrigger \"-70\""));
        List<String> codes = play(ack("SUCCESS_TRIGGER_ADD_MCRSSITHRESHOLD"), "scan_start", ack("SUCCESS_SCAN_START"),
                ack("SUCCESS_SCAN_CALLBACK"), ack("SUCCESS_UNLOCK_CALLBACK"), ack("SUCCESS_TRIGGER_CALLBACK"),
                ack("SUCCESS_TRIGGER_CALLBACK"));
        assertEquals(List.of("SUCCESS_SCAN_START", "SUCCESS_SCAN_CALLBACK", "SUCCESS_UNLOCK_CALLBACK",
                "SUCCESS_TRIGGER_CALLBACK", "SUCCESS_TRIGGER_CALLBACK", "SUCCESS_UNLOCK_CALLBACK"), codes);
    }

    @Test
    public void triggerBelowItsThresholdDoesNotFire() throws Exception {
        authorized();
        play("trigger_addMCRSSIThresholdTrigger \"-40\"", ack("SUCCESS_TRIGGER_ADD_MCRSSITHRESHOLD"));
        assertEquals(List.of("SUCCESS_SCAN_START", "SUCCESS_SCAN_CALLBACK"),
                play("scan_start", ack("SUCCESS_SCAN_START"), ack("SUCCESS_SCAN_CALLBACK")));
    }

    @Test
    public void triggerAddedTwiceAndRemovedDoesNotFire() throws Exception {
        authorized();
        play("trigger_addMCRSSIThresholdTrigger \"-70\"", ack("SUCCESS_TRIGGER_ADD_MCRSSITHRESHOLD"),
                "trigger_addMCRSSIThresholdTrigger \"-70\"", ack("SUCCESS_TRIGGER_ADD_MCRSSITHRESHOLD"),
                "trigger_removeMCRSSIThresholdTrigger", ack("SUCCESS_TRIGGER_REMOVE_MCRSSITHRESHOLD"));
        assertEquals(List.of("SUCCESS_SCAN_START", "SUCCESS_SCAN_CALLBACK"),
                play("scan_start", ack("SUCCESS_SCAN_START"), ack("SUCCESS_SCAN_CALLBACK")));
    }

    @Test
    public void sensorTriggersAreAddedAndRemoved() throws Exception {
        play("core_start", ack("SUCCESS_CORE_START"));
        List<String> codes = new ArrayList<>();
        for (String type : List.of("MOTION", "PHONESHAKE", "STATIONARY")) {
            String name = type.equals("PHONESHAKE") ? "PhoneShake" : type.charAt(0) + type.substring(1).toLowerCase();
            codes.addAll(play("trigger_addMC" + name + "Trigger \"-70\"", ack("SUCCESS_TRIGGER_ADD_MC" + type),
                    "trigger_removeMC" + name + "Trigger", ack("SUCCESS_TRIGGER_REMOVE_MC" + type)));
        }
        assertEquals(List.of("SUCCESS_TRIGGER_ADD_MCMOTION", "SUCCESS_TRIGGER_REMOVE_MCMOTION",
                "SUCCESS_TRIGGER_ADD_MCPHONESHAKE", "SUCCESS_TRIGGER_REMOVE_MCPHONESHAKE",
                "SUCCESS_TRIGGER_ADD_MCSTATIONARY", "SUCCESS_TRIGGER_REMOVE_MCSTATIONARY"), codes);
        // The removed triggers leave no sensor running.
        assertEquals(List.of(), shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).getListeners());
    }

    @Test
    public void callbacksWaitForTheAcknowledgementOfTheOneBefore() throws Exception {
        play("core_start");
        // SUCCESS_CORE_START is not acknowledged yet, so the next answer waits behind it.
        assertEquals(List.of(), play("core_isAuthenticated"));
        assertEquals(List.of(), play(ack("SUCCESS_CORE_AUTHENTICATE_CHECK")));
        assertEquals(List.of("SUCCESS_CORE_AUTHENTICATE_CHECK"), play(ack("SUCCESS_CORE_START")));
    }
}
