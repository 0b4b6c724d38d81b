package com.mellarel.app.sharies;

import com.evrivo.developmentkit.AppPrefs;
import com.evrivo.developmentkit.ArcBlue;
import com.evrivo.developmentkit.BleScanManager;
import com.evrivo.developmentkit.GattSessionManager;
import com.evrivo.developmentkit.HexUtil;
import com.evrivo.developmentkit.KeyDeriver;
import com.evrivo.developmentkit.TaptapService;
import com.evrivo.developmentkit.VcardDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

import events.JsonUtils;
import registry.ConnectionHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The STiD module's jobs on the phone alone, as JS plays them: activation with its default card,
 * the card queries, the reader thresholds, the tap-tap and NFC switches and the tap-tap service.
 */
public class STiDTest extends BridgeTest {

    /** The default card's confName: an undecoded hidden name, the same on every run. */
    static final String DEFAULT_CARD = "RFDADKDDSPRWDADSDUDODZSPRURR";

    @Before
    public void startHosts() throws Exception {
        forgetSdk();
        AppStart.registerKeyStore();
    }

    /**
     * The SDK's singletons and cached flags live as long as the process; each test starts as a
     * fresh process would.
     */
    static void forgetSdk() {
        ArcBlue.instance = null;
        ArcBlue.isEnabled = true;
        BleScanManager.instance = null;
        GattSessionManager.instance = null;
        GattSessionManager.sessionActive = false;
        VcardDatabase.instance = null;
        TaptapService.instance = null;
        TaptapService.running = false;
        HexUtil.securityThreadStarted = false;
        JsonUtils.authListeners = null;
        JsonUtils.authListenerNames = null;
        JsonUtils.bleCommListeners = null;
        AppPrefs.deviceListeners = null;
        ConnectionHelper.listeners = null;
        AppPrefs.installedState = AppPrefs.migrationState = AppPrefs.defaultVcardState = -1;
        AppPrefs.activatedState = AppPrefs.thresholdsState = AppPrefs.keysGeneratedState = AppPrefs.setupFlag = -1;
        KeyDeriver.clearCachedKey();
    }

    private List<String> play(String... lines) throws Exception {
        for (String line : lines) {
            bridge.call("STiD." + line);
        }
        List<String> printed = List.copyOf(out);
        out.clear();
        return printed;
    }

    @Test
    public void activationSetsUpAndCreatesTheDefaultCard() throws Exception {
        assertEquals(List.of("resolve false"), play("isSetupComplete"));
        List<String> printed = play("activate", "isSetupComplete", "getVcardList", "getVcard \"" + DEFAULT_CARD + "\"",
                "getVcard \"other\"", "getTransferableCardList");
        assertEquals("resolve true", printed.get(1));
        assertTrue(printed.get(2), printed.get(2).contains("\"confName\":\"" + DEFAULT_CARD + "\""));
        assertTrue(printed.get(3), printed.get(3).startsWith("resolve {") && printed.get(3).contains(DEFAULT_CARD));
        assertEquals(List.of("resolve null", "resolve []"), printed.subList(4, 6));
    }

    @Test
    public void thresholdsDefaultFromThePhoneModelUntilSet() throws Exception {
        ShadowBuild.setModel("SM-A500F");
        String defaults = play("getThresholds").get(0);
        assertTrue(defaults, defaults.contains("\"ARCS_10cm\":-49") && defaults.contains("\"ARC1S_10cm\":-51"));
        String values = "{\"ARCS_10cm\":-40,\"ARC1S_10cm\":-50,\"ARCS_20cm\":-45,\"ARC1S_20cm\":-55,\"ARCS_30cm\":-50,"
                + "\"ARC1S_30cm\":-60,\"ARCS_50cm\":-55,\"ARC1S_50cm\":-65,\"ARCS_100cm\":-60,\"ARC1S_100cm\":-70}";
        List<String> printed = play("setThresholds {\"ARCS_10cm\":-40}", "setThresholds " + values, "getThresholds");
        assertTrue(printed.get(0), printed.get(0).startsWith("reject "));
        assertEquals("resolve true", printed.get(1));
        assertTrue(printed.get(2), printed.get(2).contains("\"ARC1S_100cm\":-70") && printed.get(2).contains("\"ARCS_10cm\":-40"));
    }

    @Test
    public void tapTapAndNfcSwitches() throws Exception {
        assertEquals(List.of("resolve false", "resolve null", "resolve true", "resolve 9", "resolve null", "resolve false"),
                play("isTaptapEnabled", "turnTaptapOn", "isTaptapEnabled", "setTaptapSensitivityLevel 12",
                        "turnTaptapOff", "isTaptapEnabled"));
        assertEquals(List.of("resolve false", "resolve null", "resolve true", "resolve null", "resolve false"),
                play("isNfcEnabled", "turnNfcFeatureOn", "isNfcEnabled", "turnNfcFeatureOff", "isNfcEnabled"));
    }

    @Test
    public void foregroundServiceRunsUntilStopped() throws Exception {
        play("activate", "startForegroundService");
        assertTrue(TaptapService.running);
        play("stopForegroundService");
        assertFalse(TaptapService.running);
    }

    /**
     * The service's check thread runs the tamper checks: on a phone whose build has test keys
     * (rooted) it stops the service.
     */
    @Test
    public void theServicesCheckThreadStopsItOnARootedPhone() throws Exception {
        ShadowBuild.setTags("test-keys");
        play("activate", "startForegroundService");
        for (int i = 0; i < 100 && TaptapService.running; i++) {
            Thread.sleep(20);
            play("isScanInProgress");
        }
        assertFalse(TaptapService.running);
    }
}
