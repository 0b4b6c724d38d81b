package com.mellarel.app.sharies;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;

import com.evrivo.developmentkit.ArcBlue;
import com.evrivo.developmentkit.NFCService;
import com.evrivo.developmentkit.Vcard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

import rnhost.NfcReaderStandIn;
import rnhost.ReaderStandIn;
import rnhost.SyncServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The STiD module's reader jobs as the JS side plays them, against the reader stand-ins: a card
 * the reader knows opens, another is refused, a remote opening and an NFC tap open too. Results
 * arrive as onAuthenticationCompleted events on STiDEvents.
 */
public class STiDReaderTest extends BridgeTest {

    private static final int SITE_CODE = AppStart.READER_SITE_CODE;
    private static final String CARD = "READERCARD";
    private static final String CARD_DATA = "0004AABBCCDD";
    private static final String CARD_KEY = "000102030405060708090A0B0C0D0E0F";

    private SyncServerStandIn server;
    private ReaderStandIn reader;
    private Vcard card;

    @Before
    public void startHosts() throws Exception {
        STiDTest.forgetSdk();
        server = AppStart.startHosts(-55, true);
        reader = AppStart.reader;
        bridge.call("STiD.activate");
        // The reader advertises on; the scan manager ranks it against the cards.
        reader.advertise();
        // A card of the reader's site code, stored as a card download stores it.
        card = new Vcard();
        card.setName("ACCESS");
        card.setConfName(CARD);
        card.setSiteCode(String.format("%04X", SITE_CODE));
        card.setOptions("01");
        card.setData(CARD_DATA);
        card.setDataSlot(0, CARD_KEY, false);
        card.setType(Vcard.TYPE_CSN);
        assertTrue(ArcBlue.instance.getDatabase().insertVcard(card) >= 0);
        reader.accept(CARD_DATA);
        out.clear();
    }

    @After
    public void stopHosts() throws Exception {
        server.stop();
    }

    /** Lets the session and the SDK's reports (posted 1 ms later) run, then gives the events. */
    private List<String> events() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2));
        }
        List<String> events = List.copyOf(out);
        out.clear();
        return events;
    }

    /** Whether an onAuthenticationCompleted event of the card with that result is among the events. */
    private static boolean completed(List<String> events, Vcard card, int result) {
        return events.stream().anyMatch(e -> e.contains("\"code\":\"onAuthenticationCompleted\"")
                && e.contains("\"vcardName\":\"" + card.getNameASCII() + "\"") && e.contains("\"resultCode\":" + result + ","));
    }

    @Test
    public void authenticateOpensWithACardTheReaderKnows() throws Exception {
        bridge.call("STiD.authenticate \"" + CARD + "\" " + ArcBlue.MODE_CARD);
        List<String> events = events();
        assertEquals(List.of(ReaderStandIn.STATUS_GRANTED), reader.verdicts());
        assertTrue(String.join("\n", events), completed(events, card, 0));
    }

    @Test
    public void readerRefusesACardItDoesNotKnow() throws Exception {
        Vcard other = ArcBlue.instance.getVcardList().get(0);
        bridge.call("STiD.authenticate \"" + other.getConfName() + "\" " + ArcBlue.MODE_CARD);
        List<String> events = events();
        assertEquals(List.of(ReaderStandIn.STATUS_REFUSED), reader.verdicts());
        assertTrue(String.join("\n", events), completed(events, other, ReaderStandIn.STATUS_REFUSED));
    }

    @Test
    public void authenticateCardsSendsEachCardAndTheReaderJudgesEach() throws Exception {
        Vcard other = ArcBlue.instance.getVcardList().get(0);
        bridge.call("STiD.authenticateCards [\"" + CARD + "\",\"" + other.getConfName() + "\"] " + ArcBlue.MODE_CARD);
        List<String> events = events();
        assertEquals(List.of(ReaderStandIn.STATUS_GRANTED, ReaderStandIn.STATUS_REFUSED), reader.verdicts());
        assertTrue(String.join("\n", events), completed(events, card, 0)
                && completed(events, other, ReaderStandIn.STATUS_REFUSED));
    }

    @Test
    public void remoteOpeningSendsTheCardToTheReaderOfItsSiteCode() throws Exception {
        bridge.call("STiD.connectDeviceForRemote \"" + CARD + "\" " + ArcBlue.BUTTON_1_ADR);
        List<String> events = events();
        assertEquals("resolve 5", events.get(0));
        assertEquals(List.of(ReaderStandIn.STATUS_GRANTED), reader.verdicts());
        assertTrue(String.join("\n", events), completed(events, card, 0));
    }

    @Test
    public void readerOutOfReachIsNotOpenedRemotely() throws Exception {
        reader.setRssi(-90);
        for (int i = 0; i < 6; i++) {
            reader.advertise();
        }
        bridge.call("STiD.connectDeviceForRemote \"" + CARD + "\" " + ArcBlue.BUTTON_1_ADR);
        assertEquals(List.of("resolve 6"), events());
        // With the screen off fewer samples make the average than the reader has sent.
        shadowOf((PowerManager) application.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        bridge.call("STiD.connectDeviceForRemote \"" + CARD + "\" " + ArcBlue.BUTTON_1_ADR);
        assertEquals(List.of("resolve 6"), events());
        assertEquals(List.of(), reader.verdicts());
    }

    @Test
    public void nfcTapOpensWithTheCardKey() throws Exception {
        shadowOf((KeyguardManager) application.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        bridge.call("STiD.turnNfcFeatureOn");
        bridge.call("STiD.startForegroundService");
        // The system binds the card emulation service when a reader's field comes.
        NFCService service = Robolectric.buildService(NFCService.class).create().get();
        NfcReaderStandIn nfc = new NfcReaderStandIn(SITE_CODE);
        nfc.accept(CARD_KEY, card.getDataBytesOnly());
        out.clear();
        assertEquals(NfcReaderStandIn.STATUS_GRANTED, nfc.present(service));
        List<String> events = events();
        assertTrue(String.join("\n", events), completed(events, card, 0));
    }
}
