/*
 * Holds one card record: identifiers, names, an options hex string, a type, a comma-separated
 * visitor window and two encrypted data slots, plus a factory for a default card. The first
 * options byte decides which parts may be shown and whether the main data field is kept in plain
 * text or encrypted. Encryption keys come from deriveKey, which mixes a device-derived key with
 * the card id, so the id must be set before data is stored and must stay the same while it is
 * read. create fills a new card with the static defaults, signs a payload and stores four
 * signature bytes.
 */
package com.evrivo.developmentkit;

import android.content.ContentValues;
import android.content.Context;

import callbacks.ConnectedCallback;
import maths.MathHelper;
import strings.UrlBuilder;

public class Vcard {


    /**
     * isCSN and isCSNplus compare vcardType against the raw numbers 1 and 2, so these constants
     * must keep their values.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_CSN = 1;
    public static final int TYPE_CSN_PLUS = 2;
    public static final int TYPE_ONLINE = 3;


    /**
     * The static strings are the default field values that create copies into every new card.
     */
    public static final String SITE_CODE;
    public static final String NAME;
    public static final String CONF_NAME;
    /**
     * CONF_NAME passed through AppPrefs.toAscii and upper-cased; verify compares against it.
     */
    public static final String CONF_NAME_HASH;
    public static final String OPTIONS;
    public static final String ALT_CODE;
    /**
     * Options of a CSN+ card (type 2), beside OPTIONS for a CSN card: the name the database and
     * the download code use for ALT_CODE.
     */
    public static final String TAG_PREFIX;
    /**
     * Four characters long, so in create's data value it fills exactly the four-character hex
     * length field that getDataBytesOnly parses.
     */
    public static final String DATA_PREFIX;
    /**
     * -1 means no slot has been written yet; setDataSlot records the last slot written, 0, 1 or 2.
     */
    public int dataSlot = -1;
    public String siteCode = "";
    public int index = 1;
    public String vcardId = "";
    public String confName = "";
    public String name = "";
    public String data = "";
    public String options = "";
    public int vcardType = TYPE_DEFAULT;
    public String encodedData = "";
    public String encodedKeyData = "";

    public String uuid;
    public String originatingServer;
    public String visitorInfo;
    public int status;
    public int remotesPosition;
    public int transferable = 0;
    public int state;

    /**
     * Filled lazily by getConfNameASCII and getNameASCII; cleared by setConfName and setName so a
     * changed name is converted again.
     */
    public String confNameAsciiCache = null;
    public String nameAsciiCache = null;

    // The default strings are assembled character by character from the shared character table.
    static {
        // Each array has 100 slots but only the first few are filled; the loop bound after it sets
        // the string's length: 4, 28, 28, 2, 2 and 4 characters in turn.
        int[] siteCodeIndices = new int[100];
        char[] siteCodeChars = Util.getCharTable();
        siteCodeIndices[0] = MathHelper.tableIndex(51, 15, 3);
        siteCodeIndices[1] = MathHelper.tableIndex(35, 14, 3);
        siteCodeIndices[2] = MathHelper.tableOffset(33, 1, 3);
        siteCodeIndices[3] = MathHelper.tableOffset(36, 1, 2);
        StringBuilder siteCodeBuilder = new StringBuilder(100);
        for (int k = 0; k < 4; k++) {
            siteCodeBuilder.append(siteCodeChars[siteCodeIndices[k]]);
        }
        SITE_CODE = siteCodeBuilder.toString();

        int[] nameIndices = new int[100];
        char[] nameChars = Util.getCharTable();
        nameIndices[0] = MathHelper.tableIndex(51, 15, 3);
        nameIndices[1] = MathHelper.tableIndex(135, 15, 1);
        nameIndices[2] = MathHelper.tableIndex(51, 15, 3);
        nameIndices[3] = MathHelper.tableIndex(17, 15, 2);
        nameIndices[4] = MathHelper.tableIndex(55, 16, 0);
        nameIndices[5] = MathHelper.tableIndex(72, 16, 3);
        nameIndices[6] = MathHelper.tableIndex(55, 16, 0);
        nameIndices[7] = MathHelper.tableIndex(17, 15, 2);
        nameIndices[8] = MathHelper.tableIndex(70, 15, 0);
        nameIndices[9] = MathHelper.tableIndex(15, 14, 2);
        nameIndices[10] = MathHelper.tableIndex(17, 15, 2);
        nameIndices[11] = MathHelper.tableIndex(100, 7, 1);
        nameIndices[12] = MathHelper.tableIndex(55, 16, 0);
        nameIndices[13] = MathHelper.tableIndex(26, 8, -1);
        nameIndices[14] = MathHelper.tableIndex(55, 16, 0);
        nameIndices[15] = MathHelper.tableIndex(70, 15, 0);
        nameIndices[16] = MathHelper.tableIndex(55, 16, 0);
        nameIndices[17] = MathHelper.tableIndex(72, 16, 3);
        nameIndices[18] = MathHelper.tableIndex(55, 16, 0);
        nameIndices[19] = Util.stepIndex(100) * 7;
        nameIndices[20] = MathHelper.tableIndex(55, 16, 0);
        nameIndices[21] = MathHelper.tableIndex(51, 15, 3);
        nameIndices[22] = MathHelper.tableIndex(70, 15, 0);
        nameIndices[23] = MathHelper.tableIndex(15, 14, 2);
        nameIndices[24] = MathHelper.tableIndex(17, 15, 2);
        nameIndices[25] = MathHelper.tableIndex(72, 16, 3);
        nameIndices[26] = MathHelper.tableIndex(17, 15, 2);
        nameIndices[27] = MathHelper.tableIndex(17, 15, 2);
        StringBuilder nameBuilder = new StringBuilder(100);
        for (int k = 0; k < 28; k++) {
            nameBuilder.append(nameChars[nameIndices[k]]);
        }
        // NAME and CONF_NAME are upper-cased after assembly, so the table characters may be of
        // either case.
        NAME = nameBuilder.toString().toUpperCase();

        int[] confNameIndices = new int[100];
        char[] confNameChars = Util.getCharTable();
        confNameIndices[0] = MathHelper.tableIndex(17, 15, 2);
        confNameIndices[1] = MathHelper.tableIndex(135, 15, 1);
        confNameIndices[2] = MathHelper.tableIndex(55, 16, 0);
        confNameIndices[3] = MathHelper.tableOffset(26, 8, 1);
        confNameIndices[4] = MathHelper.tableIndex(55, 16, 0);
        confNameIndices[5] = MathHelper.tableIndex(140, 7, 2);
        confNameIndices[6] = MathHelper.tableIndex(55, 16, 0);
        confNameIndices[7] = MathHelper.tableIndex(55, 16, 0);
        confNameIndices[8] = MathHelper.tableIndex(70, 15, 0);
        confNameIndices[9] = MathHelper.tableIndex(15, 14, 2);
        confNameIndices[10] = MathHelper.tableIndex(17, 15, 2);
        confNameIndices[11] = MathHelper.tableIndex(100, 7, 1);
        confNameIndices[12] = MathHelper.tableIndex(55, 16, 0);
        confNameIndices[13] = MathHelper.tableOffset(26, 8, 1);
        confNameIndices[14] = MathHelper.tableIndex(55, 16, 0);
        confNameIndices[15] = MathHelper.tableIndex(70, 15, 0);
        confNameIndices[16] = MathHelper.tableIndex(55, 16, 0);
        confNameIndices[17] = MathHelper.tableIndex(72, 16, 3);
        confNameIndices[18] = MathHelper.tableIndex(55, 16, 0);
        confNameIndices[19] = Util.stepIndex(100) * 7;
        confNameIndices[20] = MathHelper.tableIndex(55, 16, 0);
        confNameIndices[21] = MathHelper.tableIndex(51, 15, 3);
        confNameIndices[22] = MathHelper.tableIndex(70, 15, 0);
        confNameIndices[23] = MathHelper.tableIndex(15, 14, 2);
        confNameIndices[24] = MathHelper.tableIndex(17, 15, 2);
        confNameIndices[25] = MathHelper.tableIndex(72, 16, 3);
        confNameIndices[26] = MathHelper.tableIndex(17, 15, 2);
        confNameIndices[27] = MathHelper.tableIndex(17, 15, 2);
        StringBuilder confNameBuilder = new StringBuilder(100);
        for (int k = 0; k < 28; k++) {
            confNameBuilder.append(confNameChars[confNameIndices[k]]);
        }
        CONF_NAME = confNameBuilder.toString().toUpperCase();
        CONF_NAME_HASH = AppPrefs.toAscii(CONF_NAME).toUpperCase();

        int[] optionsIndices = new int[100];
        char[] optionsChars = Util.getCharTable();
        optionsIndices[0] = MathHelper.tableIndex(15, 14, 2);
        optionsIndices[1] = MathHelper.tableIndex(35, 14, 3);
        StringBuilder optionsBuilder = new StringBuilder(100);
        for (int k = 0; k < 2; k++) {
            optionsBuilder.append(optionsChars[optionsIndices[k]]);
        }
        OPTIONS = optionsBuilder.toString();

        int[] altIndices = new int[100];
        char[] altChars = Util.getCharTable();
        altIndices[0] = MathHelper.tableIndex(72, 16, 2);
        altIndices[1] = MathHelper.tableIndex(35, 14, 3);
        StringBuilder altBuilder = new StringBuilder(100);
        for (int k = 0; k < 2; k++) {
            altBuilder.append(altChars[altIndices[k]]);
        }
        ALT_CODE = altBuilder.toString();
        TAG_PREFIX = ALT_CODE;

        int[] prefixIndices = new int[100];
        char[] prefixChars = Util.getCharTable();
        prefixIndices[0] = MathHelper.tableIndex(15, 14, 2);
        prefixIndices[1] = MathHelper.tableIndex(15, 14, 2);
        prefixIndices[2] = MathHelper.tableIndex(15, 14, 2);
        prefixIndices[3] = MathHelper.tableIndex(17, 15, 2);
        StringBuilder prefixBuilder = new StringBuilder(100);
        for (int k = 0; k < 4; k++) {
            prefixBuilder.append(prefixChars[prefixIndices[k]]);
        }
        DATA_PREFIX = prefixBuilder.toString();
    }

    /**
     * Online cards get type 3 and status 0; others get type 0. uuid, originatingServer and
     * visitorInfo start empty rather than null, so isVisitor is false. remotesPosition starts at 2
     * and state at 1.
     */
    public Vcard(boolean isOnline) {
        uuid = "";
        originatingServer = "";
        remotesPosition = 2;
        transferable = 0;
        dataSlot = -1;
        if (isOnline) {
            vcardType = TYPE_ONLINE;
            status = 0;
        } else {
            vcardType = TYPE_DEFAULT;
        }
        visitorInfo = "";
        state = 1;
        confNameAsciiCache = null;
        nameAsciiCache = null;
    }

    /**
     * Unlike the boolean constructor, this leaves uuid, originatingServer and visitorInfo null and
     * state at 0.
     */
    public Vcard() {
        vcardType = TYPE_DEFAULT;
        transferable = 0;
        dataSlot = -1;
        confNameAsciiCache = null;
        nameAsciiCache = null;
    }

    public Vcard(Vcard card, boolean includeData) {
        this();
        setId(card.getId());
        setConfName(card.getConfName());
        setName(card.getName());
        // Copied directly, not through setData: options is still empty at this point, so setData
        // would return without storing anything. It would also re-encrypt a value that is already
        // stored in its final form.
        this.data = card.data;
        setOptions(card.getOptions());
        setSiteCode(card.getSiteCode());
        this.dataSlot = card.dataSlot;
        setIndex(card.getIndex());
        setType(card.getType());
        uuid = card.getUUID();
        setOriginatingServer(card.getOriginatingServer());
        setStatus(card.getStatus());
        setRemotesPosition(card.getRemotesPosition());
        setIsTransferable(card.getIsTransferable());
        visitorInfo = card.visitorInfo;
        setState(card.getState());
        if (includeData) {
            // getDataField(false) returns the stored ciphertext unchanged, so copying needs no key
            // derivation.
            encodedData = card.getDataField(false);
            encodedKeyData = card.encodedKeyData;
        }
    }

    /**
     * Builds a default CSN card. Slot 1 gets a random 16-byte key as hex and slot 0 gets the hex
     * bytes fetched by ConnectedCallback(2), both stored without further encryption. A 16-byte
     * block is then built in bytes and followed by CommandBuilder.deviceIdentifier and, unless
     * skipRandomSuffix is true, by random hex. The first four bytes of the signature over that
     * payload, keyed by the slot 0 value, become the card data. setOptions runs before setData
     * because setData ignores its input while options is empty.
     */
    public static Vcard create(Context context, boolean skipRandomSuffix) {
        Vcard vcard;
        vcard = new Vcard();
        vcard.setName(Vcard.NAME);
        vcard.setConfName(Vcard.CONF_NAME);
        vcard.setSiteCode(Vcard.SITE_CODE);
        vcard.setOptions(Vcard.OPTIONS);
        String hex = Util.toHex(Util.randomKey16());
        String hex2 = Util.toHex(new ConnectedCallback(2).fetch(context));
        StringBuilder stringBuilder = new StringBuilder();
        // Scratch buffer; only its first 16 bytes go into the signed payload.
        byte[] bytes = new byte[32];
        int seed = Math.abs(Crypto.nextInt());
        int product = Math.abs(Math.abs(Crypto.nextInt()) * seed);
        Crypto.nextInt();
        byte low = Crypto.nextByte();
        bytes[13] = 39;
        // Under 105 the product leaves bytes untouched. Above 63² = 3969 it rewrites bytes[6].
        // Between the two, bytes[1] is rewritten only when the parity test matches.
        if (product >= 105) {
            if (product > Math.pow(63.0, 2.0)) {
                bytes[6] = (byte) (int) MathHelper.series(product * 2 + 1, 2.0, 1.0, bytes[6]);
                product++;
            } else {
                int parity = product % 2;
                int next = low + 1;
                if (parity == MathHelper.residue(low * low, next, next, 4)) {
                    bytes[1] = (byte) (int) MathHelper.series(product * 2 + 1, 2.0, 1.0, bytes[1]);
                }
            }
        }
        bytes[10] = 46;
        // counter is product + 2 and offset is 2·product + 2; for example, product 10 gives
        // counter 12 and offset 22.
        int counter = product + 1 + 1;
        int offset = product + counter;
        bytes[0] = (byte) (low / counter);
        bytes[Crypto.boundedIndex(offset)] = (byte) (Crypto.wrappedIndex(counter) + 143);
        bytes[5] = (byte) (bytes[Crypto.boundedIndex(offset)] + 94);
        bytes[7] = -10;
        // The same three-way threshold as above, applied to counter over three rounds.
        for (int round = 0; round < 3; round++) {
            if (counter < 105) {
                offset++;
            } else if (counter > Math.pow(63.0, 2.0)) {
                bytes[6] = (byte) (int) MathHelper.series(counter * 2 + 1, 2.0, 1.0, bytes[6]);
                counter++;
            } else {
                int parity = counter % 2;
                int next = low + 1;
                if (parity == MathHelper.residue(low * low, next, next, 4)) {
                    bytes[1] = (byte) (int) MathHelper.series(counter * 2 + 1, 2.0, 1.0, bytes[1]);
                }
            }
            // The index counter % 16 + 16 always falls in bytes 16 to 31, which copyRange(bytes,
            // 0, 16) leaves out of the payload.
            bytes[counter % 16 + 16] = (byte) ((byte) counter * low + seed);
        }
        bytes[11] = 98;
        float seedAsFloat = seed;
        bytes[Crypto.scaledIndex(seedAsFloat, counter)] = 49;
        bytes[2] = (byte) (bytes[Crypto.boundedIndex(offset)] + 21);
        bytes[Crypto.wrappedIndex(offset)] = -27;
        byte shift = Crypto.byteIndex(counter);
        bytes[Crypto.byteIndex(low) + shift] = (byte) (bytes[Crypto.mixedIndex(seed, offset) - 1] + 45);
        int difference = counter * offset - offset;
        done:
        {
            fallback:
            {
                int sum;
                double pow;
                try {
                    if (difference / Crypto.boundedIndex(seed) != 12) {
                        break done;
                    }
                    sum = 0;
                    while (counter > 0) {
                        // The cast truncates after each addition, so terms below 1 are lost: sum
                        // stays 0 until counter reaches 1 and then becomes 1. For counter 3 the
                        // sums are 0, 0 and then 1.
                        sum = (int) (1.0 / Math.pow(counter, 4.0) + sum);
                        counter--;
                        bytes[counter % 32] = (byte) sum;
                    }
                    // 3.14⁴ is about 97.21, so pow / 90.0 is about 1.08.
                    pow = Math.pow(3.140000104904175, 4.0);
                } catch (Exception e) {
                    break fallback;
                }
                if (!(MathHelper.ratio(pow / 90.0, sum, 100.0, 100.0) < 1.0)) {
                    break done;
                }
                try {
                    offset = (int) (-1.0 / Math.pow(counter * 2 + 1, 2.0));
                    break done;
                } catch (Exception e) {
                }
            }
            bytes[Crypto.mixedIndex(counter, offset)] = -13;
            bytes[4] = -83;
            bytes[9] = bytes[Crypto.wrappedIndex(counter)];
        }
        // This overwrites any value written to bytes[1] earlier. The cast wraps the int result
        // into the byte range.
        bytes[1] = (byte) (bytes[3] - 132);
        bytes[Crypto.scaledIndex(seedAsFloat, offset) * 2] = bytes[Crypto.scaledIndex(low, offset)];
        bytes[15] = 52;
        // Sixteen bytes become 32 hex characters and lead the payload.
        stringBuilder.append(Util.toHex(Util.copyRange(bytes, 0, 16)));
        stringBuilder.append(CommandBuilder.deviceIdentifier(context));
        String stringBuilder2 = stringBuilder.toString();
        if (!skipRandomSuffix) {
            StringBuilder t3 = UrlBuilder.from(stringBuilder2);
            t3.append(Util.randomHexString(2));
            stringBuilder2 = t3.toString();
        }
        // The payload string is decoded from hex before signing, and only the first four signature
        // bytes, eight hex characters, are kept.
        String hex3 = Util.toHex(Util.copyRange(Crypto.sign(hex2, Util.hexToBytes(stringBuilder2)), 0, 4));
        // The stored data is DATA_PREFIX followed by those eight hex characters. setData keeps it
        // in plain text or encrypts it according to bit 0 of the first OPTIONS byte.
        vcard.setData(DATA_PREFIX + hex3);
        vcard.setDataSlot(0, hex2, false);
        vcard.setDataSlot(1, hex, false);
        // The type is set last; the slot writes above leave dataSlot at 1.
        vcard.setType(TYPE_CSN);
        return vcard;
    }

    public static boolean verify(byte[] arr) {
        // The first 14 bytes are turned into hex, passed through toAscii and upper-cased, then
        // compared with CONF_NAME_HASH.
        return AppPrefs.toAscii(Util.toHex(Util.copyRange(arr, 0, 14))).toUpperCase().equals(Vcard.CONF_NAME_HASH);
    }

    /**
     * The clone keeps the result intact in case the array returned is the same one fillRandom then
     * overwrites. The deriver's key is overwritten with random bytes and its reference dropped.
     * The derived key as hex is joined with the card id and digested, and the first 16 digest
     * bytes are returned as 32 hex characters. A different id yields a different key.
     */
    public final String deriveKey() {
        KeyDeriver keyDeriver = new KeyDeriver(ArcBlue.instance.appContext);
        byte[] dataFromDB = keyDeriver.deriveKey().clone();
        Util.fillRandom(keyDeriver.key);
        keyDeriver.key = null;
        String hex = Util.toHex(dataFromDB);
        return Util.toHex(Util.copyRange(Crypto.digest(hex + getId(), false), 0, 16));
    }

    public final byte getOptionsByteAt2() {
        // Hex characters 2 and 3 form the second options byte; options shorter than four
        // characters gives 0, so "1A05" gives 5 and "1A" gives 0. Unlike getOptionsFirstByte,
        // parse errors are not caught here.
        return (byte) (options.length() > 3 ? Integer.parseInt(options.substring(2, 4), 16) : 0);
    }

    /**
     * A null, too short or non-hex options string yields 0. Every first-byte flag then reads as
     * unset, except isPidBCDEncoded, which inverts bit 7 and so reads true.
     */
    public final byte getOptionsFirstByte() {
        byte b;
        try {
            b = (byte) Integer.parseInt(options.substring(0, 2), 16);
        } catch (Exception ignored) {
            b = (byte) 0;
        }
        return b;
    }

    /**
     * The first options byte maps bits 0 to 7 to the following flags: 0 is vcard data, 1 site
     * code, 2 conf name, 3 left button 1, 4 right button 1, 5 left button 2, 6 right button 2, and
     * 7 is the inverted PID BCD flag.
     */
    public boolean canDisplayButtonLeft1() {
        return Util.testBit(getOptionsFirstByte(), 3);
    }

    public boolean canDisplayButtonLeft2() {
        return Util.testBit(getOptionsFirstByte(), 5);
    }

    public boolean canDisplayButtonRight1() {
        return Util.testBit(getOptionsFirstByte(), 4);
    }

    public boolean canDisplayButtonRight2() {
        return Util.testBit(getOptionsFirstByte(), 6);
    }

    public boolean canDisplayConfName() {
        return Util.testBit(getOptionsFirstByte(), 2);
    }

    public boolean canDisplaySiteCode() {
        return Util.testBit(getOptionsFirstByte(), 1);
    }

    public boolean canDisplayVcardData() {
        return Util.testBit(getOptionsFirstByte(), 0);
    }

    public String getConfName() {
        return confName;
    }

    public String getId() {
        return vcardId;
    }

    public int getIndex() {
        return index;
    }

    public int getIsTransferable() {
        return transferable;
    }

    public String getName() {
        return name;
    }

    public String getOptions() {
        return options;
    }

    public String getOriginatingServer() {
        return originatingServer;
    }

    public int getRemotesPosition() {
        return remotesPosition;
    }

    public String getSiteCode() {
        return siteCode;
    }

    public int getState() {
        return state;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return vcardType;
    }

    public String getUUID() {
        return uuid;
    }

    public boolean isCSN() {
        return vcardType == 1;
    }

    public boolean isCSNplus() {
        return vcardType == 2;
    }

    /**
     * Bit 7 set means not BCD-encoded, so the result is the inverse of the bit.
     */
    public boolean isPidBCDEncoded() {
        return !Util.testBit(getOptionsFirstByte(), 7);
    }

    /**
     * Bits 0, 1 and 2 of the second options byte are protocol 3i, screen-unlock-to-auth and
     * not-deletable.
     */
    public boolean isProtocol3i() {
        return Util.testBit(getOptionsByteAt2(), 0);
    }

    public boolean isScreenUnlockRequiredToAuth() {
        return Util.testBit(getOptionsByteAt2(), 1);
    }

    /**
     * Only the exact value 1 counts as transferable; any other number is false.
     */
    public boolean isTransferable() {
        return transferable == 1;
    }

    public boolean isVcardNotDeletable() {
        return Util.testBit(getOptionsByteAt2(), 2);
    }

    public boolean isVisitor() {
        return visitorInfo != null && !visitorInfo.isEmpty();
    }

    /**
     * The first comma-separated field of visitorInfo is the start time. The comparison is
     * lexicographic, so it only orders correctly when both strings share one fixed-width format.
     * Missing visitor info gives false.
     */
    public final boolean isBeforeVisitorTime(String str) {
        if (visitorInfo == null || visitorInfo.equals("")) {
            return false;
        }
        return visitorInfo != null ? str.compareTo(visitorInfo.split(",")[0]) < 0 : false;
    }

    /**
     * Returns -1 when there is no visitor info. A longer str is cut to its first 23 characters
     * plus "+0000", and the start field gets ".000+0000" appended, so both strings reach
     * Util.getTimeDifferenceInMillis in a matching zone-suffixed form.
     */
    public long getTimeToBegin(String str) {
        if (visitorInfo == null || visitorInfo.equals("")) {
            return -1;
        }
        if (str.length() > 23) {
            StringBuilder sb = new StringBuilder();
            sb.append(str.substring(0, 23));
            sb.append("+0000");
            str = sb.toString();
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append(visitorInfo != null ? visitorInfo.split(",")[0] : null);
        sb2.append(".000+0000");
        return Util.getTimeDifferenceInMillis(str, sb2.toString());
    }

    public String getVisitorTime() {
        // Returns the third comma-separated field. If visitorInfo has fewer than three fields, the
        // index 2 throws ArrayIndexOutOfBoundsException; an empty string splits to one field and
        // throws too.
        return visitorInfo != null ? visitorInfo.split(",")[2] : null;
    }

    public final String decryptData() {
        // Null or empty values are returned as they are, without deriving a key.
        return (encodedData == null || encodedData.length() == 0) ? encodedData : Crypto.decrypt(deriveKey(), encodedData);
    }

    public final String decryptKeyData() {
        return (encodedKeyData == null || encodedKeyData.length() == 0) ? encodedKeyData : Crypto.decrypt(deriveKey(), encodedKeyData);
    }

    public final String getDataField(boolean decrypt) {
        return decrypt ? decryptData() : encodedData;
    }

    public void setConfName(String str) {
        confNameAsciiCache = null;
        confName = str;
    }

    public void setData(String str) {
        // With no options, the call is ignored and data is left unchanged. When bit 0 of the first
        // options byte is set, the value is stored in plain text; otherwise it is encrypted with
        // deriveKey, which depends on the current id.
        if (options == null || options.length() == 0) {
            return;
        }
        data = canDisplayVcardData() ? str : Crypto.encrypt(deriveKey(), str);
    }

    public final void setDataIfPresent(int slotIndex, String value) {
        if (value == null) {
            return;
        }
        setDataSlot(slotIndex, value, true);
    }

    /**
     * The optional encryption happens before the slot is checked. Slot 2 writes the same value to
     * both fields. Any other slot number returns without storing anything or changing dataSlot.
     */
    public final void setDataSlot(int slot, String value, boolean encrypt) {
        if (encrypt) {
            value = Crypto.encrypt(deriveKey(), value);
        }
        switch (slot) {
            default:
                return;
            case 0:
                encodedData = value;
                break;
            case 1:
                encodedKeyData = value;
                break;
            case 2:
                encodedData = value;
                encodedKeyData = value;
                break;
        }
        dataSlot = slot;
    }

    public void setId(String str) {
        vcardId = str;
    }

    public void setIndex(int i) {
        index = i;
    }

    public void setIsTransferable(int i) {
        transferable = i;
    }

    public void setName(String str) {
        this.nameAsciiCache = null;
        name = str;
    }

    public void setOriginatingServer(String str) {
        originatingServer = str;
    }

    public void setRemotesPosition(int i) {
        remotesPosition = i;
    }

    public void setState(int i) {
        state = i;
    }

    public void setStatus(int i) {
        status = i;
    }

    public void setType(int i) {
        vcardType = i;
    }

    public void setOptions(String str) {
        options = str;
    }

    public void setSiteCode(String str) {
        siteCode = str;
    }

    public String getConfNameASCII() {
        if (confNameAsciiCache != null) {
            return confNameAsciiCache;
        }
        // Empty or null names return "" without caching, so they are checked again on every call.
        if (confName != null && confName.length() > 0) {
            confNameAsciiCache = AppPrefs.toAscii(confName);
            return confNameAsciiCache;
        }
        return "";
    }

    public String getData() {
        // Mirrors setData: the same options bit decides whether to decrypt, so that bit and the id
        // must not change between storing and reading.
        return (data == null || data.length() == 0) ? data : canDisplayVcardData() ? data : Crypto.decrypt(deriveKey(), data);
    }

    /**
     * The first four hex characters give the payload length in bytes, and the method returns that
     * many bytes as hex. For example, "0003AABBCCDD" gives "AABBCC". A non-hex prefix gives length
     * 0 and so "". Data shorter than the declared length makes substring throw, and "0000" is
     * returned.
     */
    public String getDataBytesOnly() {
        String data = getData();
        if (data == null || data.length() <= 4) {
            return "";
        }

        try {
            String prefixStr = data.substring(0, 4);
            int payloadLen = 0;
            try {
                payloadLen = Integer.parseInt(prefixStr, 16);
            } catch (Exception e) {
                // Ignore, will use default 0 (will result in empty substring)
            }
            return data.substring(4, 4 + (payloadLen * 2));
        } catch (Exception e) {
            e.printStackTrace();
            return "0000";
        }
    }

    public String getNameASCII() {
        if (nameAsciiCache != null) {
            return nameAsciiCache;
        }
        if (name != null && name.length() > 0) {
            nameAsciiCache = AppPrefs.toAscii(name);
            return nameAsciiCache;
        }
        return "";
    }

    /**
     * Fills each listed column with random hex from Util.randomHexString, using a different size
     * argument per column.
     */
    public static ContentValues random() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(VcardDatabase.confNameColumn, Util.randomHexString(14));
        contentValues.put(VcardDatabase.nameColumn, Util.randomHexString(14));
        contentValues.put(VcardDatabase.dataColumn, Util.randomHexString(48));
        contentValues.put(VcardDatabase.optionsColumn, Util.randomHexString(1));
        contentValues.put(VcardDatabase.siteCodeColumn, Util.randomHexString(2));
        contentValues.put(VcardDatabase.statusColumn, Util.randomHexString(1));
        contentValues.put(VcardDatabase.uuidColumn, Util.randomHexString(16));
        contentValues.put(VcardDatabase.originatingServerColumn, Util.randomHexString(16));
        contentValues.put(VcardDatabase.dataTypeOneColumn, Util.randomHexString(16));
        contentValues.put(VcardDatabase.dataTypeTwoColumn, Util.randomHexString(16));
        contentValues.put(VcardDatabase.typeColumn, Util.randomHexString(1));
        return contentValues;
    }
}
