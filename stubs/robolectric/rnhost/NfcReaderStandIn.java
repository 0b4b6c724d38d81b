/*
 * Stand-in for the NFC side of an access-card reader of the evrivo SDK: it presents its field to
 * the phone's card emulation (NFCService, a HostApduService) and sends the APDUs a reader sends,
 * as the system hands them to processCommandApdu, then leaves the field (onDeactivated with
 * DEACTIVATION_LINK_LOSS). It opens for the cards whose key and data it was given.
 *
 * Exchange, the mirror of NFCService.processCommandApdu and SecureChannel (AES-128, CMAC of RFC
 * 4493, all IVs zero unless told):
 *   SELECT   00 A4 04 00 10 F051BC535469644D6F62696C652D4944 00 -> UID (7 bytes) 90 00
 *   LIST     6C [site code 2] 00                 -> 00 [number of cards of that site code]
 *   IDENTIFY A0 [site code 2] [card 1..n]        -> FF E(K, RndB)
 *            K = CMAC(card key, 01 || UID), the card key being the card's key data
 *            (Vcard.getDataField(true))
 *   M1       00 CBC(K, RndA || RndB)               -> M3 00 CBC(K, RndC || RndA), or AE when the
 *            phone does not find its RndB (another card key)
 *            session keys: card-to-reader encryption key CMAC(K, RndA || RndB), MAC key
 *            CMAC(K, RndB || RndA)
 *   READ     6D 00 [offset] [length 2]            -> 00 C MAC, C = CBC(enc key, IV, data padded
 *            with 80 00..), IV = E(enc key, 55 AA [send counter 2] [receive counter 2] 0..),
 *            MAC = CMAC(MAC key, 00 [receive counter 2] [send counter 2] C); the receive counter is
 *            1 for the first read after IDENTIFY, the send counter 0; 7E when the card holds fewer
 *            bytes
 * The reader opens when the data read is the data (Vcard.getDataBytesOnly()) of the card whose key
 * authenticated.
 */
package rnhost;

import android.nfc.cardemulation.HostApduService;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.params.KeyParameter;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class NfcReaderStandIn {
    public static final String AID = "F051BC535469644D6F62696C652D4944";

    public static final int STATUS_GRANTED = 0;
    /** The phone answered SELECT with "conditions of use not satisfied" (69 85). */
    public static final int STATUS_NOT_READY = 1;
    /** No card of the reader's site code, or none the reader knows. */
    public static final int STATUS_REFUSED = 2;

    public final int siteCode;
    private final List<byte[][]> accepted = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    public NfcReaderStandIn(int siteCode) {
        this.siteCode = siteCode;
    }

    /** A card the reader opens for: its key (32 hex digits) and its data bytes (hex). */
    public void accept(String cardKeyHex, String cardDataHex) {
        accepted.add(new byte[][]{ReaderStandIn.hex(cardKeyHex), ReaderStandIn.hex(cardDataHex)});
    }

    /**
     * One tap: the reader's field reaches the phone, the exchange runs, and the field goes away.
     * Returns the reader's verdict.
     */
    public int present(HostApduService card) throws GeneralSecurityException {
        try {
            return exchange(card);
        } finally {
            card.onDeactivated(HostApduService.DEACTIVATION_LINK_LOSS);
        }
    }

    private int exchange(HostApduService card) throws GeneralSecurityException {
        byte[] select = transmit(card, LockStandIn.concat(LockStandIn.bytes(0x00, 0xA4, 0x04, 0x00, 0x10),
                ReaderStandIn.hex(AID), LockStandIn.bytes(0)));
        if (select == null || select.length != 9 || select[7] != (byte) 0x90 || select[8] != 0) {
            return STATUS_NOT_READY;
        }
        byte[] uid = Arrays.copyOf(select, 7);
        byte[] list = transmit(card, LockStandIn.bytes(0x6C, siteCode >> 8, siteCode, 0));
        int cards = list != null && list.length == 2 && list[0] == 0 ? list[1] & 0xFF : 0;
        for (int index = 1; index <= cards; index++) {
            for (byte[][] known : accepted) {
                if (authenticatesAndMatches(card, index, uid, known[0], known[1])) {
                    return STATUS_GRANTED;
                }
            }
        }
        return STATUS_REFUSED;
    }

    private boolean authenticatesAndMatches(HostApduService card, int index, byte[] uid, byte[] cardKey,
                                            byte[] data) throws GeneralSecurityException {
        byte[] m2 = transmit(card, LockStandIn.bytes(0xA0, siteCode >> 8, siteCode, index));
        if (m2 == null || m2.length != 17 || m2[0] != (byte) 0xFF) {
            return false;
        }
        byte[] key = cmac(cardKey, LockStandIn.concat(LockStandIn.bytes(0x01), uid));
        byte[] rndB = aes(Cipher.DECRYPT_MODE, "AES/ECB/NoPadding", key, null, Arrays.copyOfRange(m2, 1, 17));
        byte[] rndA = new byte[16];
        random.nextBytes(rndA);
        byte[] m1 = aes(Cipher.ENCRYPT_MODE, "AES/CBC/NoPadding", key, new byte[16], LockStandIn.concat(rndA, rndB));
        byte[] m3 = transmit(card, LockStandIn.concat(LockStandIn.bytes(0), m1));
        if (m3 == null || m3.length != 33 || m3[0] != 0) {
            return false;
        }
        byte[] plain = aes(Cipher.DECRYPT_MODE, "AES/CBC/NoPadding", key, new byte[16], Arrays.copyOfRange(m3, 1, 33));
        if (!Arrays.equals(Arrays.copyOfRange(plain, 16, 32), rndA)) {
            return false;
        }
        byte[] encKey = cmac(key, LockStandIn.concat(rndA, rndB));
        byte[] macKey = cmac(key, LockStandIn.concat(rndB, rndA));
        byte[] read = transmit(card, LockStandIn.bytes(0x6D, 0, 0, data.length >> 8, data.length));
        int padded = (data.length + 15) / 16 * 16;
        if (read == null || read.length != padded + 17 || read[0] != 0) {
            return false;
        }
        byte[] cipher = Arrays.copyOfRange(read, 1, 1 + padded);
        byte[] counters = LockStandIn.bytes(0, 1, 0, 0);
        byte[] mac = cmac(macKey, LockStandIn.concat(LockStandIn.bytes(0), counters, cipher));
        if (!Arrays.equals(mac, Arrays.copyOfRange(read, 1 + padded, read.length))) {
            return false;
        }
        byte[] ivBlock = new byte[16];
        ivBlock[0] = 0x55;
        ivBlock[1] = (byte) 0xAA;
        ivBlock[5] = 1;
        byte[] iv = aes(Cipher.ENCRYPT_MODE, "AES/ECB/NoPadding", encKey, null, ivBlock);
        byte[] body = aes(Cipher.DECRYPT_MODE, "AES/CBC/NoPadding", encKey, iv, cipher);
        return Arrays.equals(Arrays.copyOf(body, data.length), data);
    }

    private byte[] transmit(HostApduService card, byte[] apdu) {
        return card.processCommandApdu(apdu, null);
    }

    private static byte[] cmac(byte[] key, byte[] data) {
        CMac mac = new CMac(AESEngine.newInstance());
        mac.init(new KeyParameter(key));
        mac.update(data, 0, data.length);
        byte[] out = new byte[16];
        mac.doFinal(out, 0);
        return out;
    }

    private static byte[] aes(int mode, String transformation, byte[] key, byte[] iv, byte[] data)
            throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(transformation);
        SecretKeySpec spec = new SecretKeySpec(key, "AES");
        if (iv == null) {
            cipher.init(mode, spec);
        } else {
            cipher.init(mode, spec, new IvParameterSpec(iv));
        }
        return cipher.doFinal(data);
    }
}
