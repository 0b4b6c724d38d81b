/*
 * Stand-in for the NFC reader of a door of the SaltoKS part's Justin SDK. When the phone is held
 * to it (tap()), the system binds the app's card-emulation service (JustinHceService, made here with
 * Robolectric's ServiceController, as Android does for the AID the reader selects) and the reader
 * sends its APDUs to processCommandApdu, then leaves the field (onDeactivated).
 *
 * APDUs (ISO 7816-4; SW 90 00 ends every answer that has one):
 *   SELECT   00 A4 04 00 [Lc] [AID]                 AID F04A4D00000000000100: its last two bytes
 *                                                   are the stack version 0100
 *   request  00 C2 00 00 [Lc] [packet] [Le]         one mobile protocol packet (MobileProtocolLayer)
 * Packets and their answers ([result code][data], 00 success):
 *   [00][application id, 8 bytes]   open the key session for the key with that id
 *   [02][0C] / [02][0D]             read tag C (IDD) / tag D (AES key)
 *   [01][op result]                 close; the result goes into the key
 * The reader opens (result ACCEPTED 0x10) when IDD and AES key are a pair it was given, otherwise
 * it refuses (REJECTED 0x21).
 */
package rnhost;

import android.app.Application;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.HostApduService;

import com.oblevex.justinmobile.sdk.hce.JustinHceService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static rnhost.LockStandIn.bytes;
import static rnhost.LockStandIn.concat;
import static org.robolectric.Shadows.shadowOf;

public final class SaltoNfcReaderStandIn {
    public static final byte[] AID = {(byte) 0xF0, 0x4A, 0x4D, 0, 0, 0, 0, 0, 0x01, 0x00};
    public static final int ACCEPTED = 0x10;
    public static final int REJECTED = 0x21;

    private final List<byte[]> pairs = new ArrayList<>();
    private final List<String> exchanged = new ArrayList<>();
    /** The id of the key the reader asks the phone for. */
    private final byte[] applicationId = {1, 2, 3, 4, 5, 6, 7, 8};

    /** A reader in reach: the phone has NFC, and it is on. */
    public SaltoNfcReaderStandIn() {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true);
        shadowOf(NfcAdapter.getDefaultAdapter(application)).setEnabled(true);
    }

    /** A key the reader opens for: its IDD (tag C) and AES key (tag D). */
    public void accept(byte[] idd, byte[] aesKey) {
        pairs.add(concat(idd, aesKey));
    }

    /** Every APDU and answer of the last tap, in hex, "> command" and "< answer". */
    public List<String> exchanged() {
        return new ArrayList<>(exchanged);
    }

    /**
     * The phone held to the reader: the whole exchange, then the reader leaves the field. Returns
     * the op result the reader wrote, or -1 when the phone did not open a key session.
     */
    public int tap() {
        exchanged.clear();
        HostApduService card = Robolectric.buildService(JustinHceService.class).create().get();
        try {
            byte[] answer = send(card, concat(bytes(0x00, 0xA4, 0x04, 0x00, AID.length), AID));
            if (!ok(answer)) {
                return -1;
            }
            answer = request(card, concat(bytes(0x00), applicationId));
            if (!ok(answer) || answer[0] != 0) {
                return -1;
            }
            byte[] idd = data(request(card, bytes(0x02, 0x0C)));
            byte[] aesKey = data(request(card, bytes(0x02, 0x0D)));
            int result = REJECTED;
            for (byte[] pair : pairs) {
                if (idd != null && aesKey != null && Arrays.equals(pair, concat(idd, aesKey))) {
                    result = ACCEPTED;
                }
            }
            request(card, bytes(0x01, result));
            return result;
        } finally {
            card.onDeactivated(HostApduService.DEACTIVATION_DESELECTED);
        }
    }

    /** One packet in a request APDU, with the largest Le. */
    private byte[] request(HostApduService card, byte[] packet) {
        return send(card, concat(bytes(0x00, 0xC2, 0x00, 0x00, packet.length), packet, bytes(0xFF)));
    }

    private byte[] send(HostApduService card, byte[] apdu) {
        exchanged.add("> " + hex(apdu));
        byte[] answer = card.processCommandApdu(apdu, null);
        exchanged.add("< " + hex(answer));
        return answer;
    }

    private static boolean ok(byte[] answer) {
        return answer != null && answer.length >= 2
                && answer[answer.length - 2] == (byte) 0x90 && answer[answer.length - 1] == 0x00;
    }

    /** The data of a successful read answer, or null. */
    private static byte[] data(byte[] answer) {
        if (!ok(answer) || answer.length < 3 || answer[0] != 0) {
            return null;
        }
        return Arrays.copyOfRange(answer, 1, answer.length - 2);
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02X", b));
        }
        return text.toString();
    }
}
