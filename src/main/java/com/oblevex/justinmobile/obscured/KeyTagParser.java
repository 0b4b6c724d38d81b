/*
 * Converts between the TLV bytes of a mobile key and a map of KeyTag objects keyed by TagNumber.
 * parseTags decodes the top-level elements, seeds empty F and G tags and stores B, C and D as
 * constructed tags. It unwraps each E element into a general-purpose tag whose flags come from the
 * first value byte. encodeTags reverses this by sorting the tag numbers and wrapping each
 * non-constructed tag back into an E element with a flag byte; reserved tags F, G and H are
 * skipped on both paths.
 */
package com.oblevex.justinmobile.obscured;

import com.oblevex.justinmobile.sdk.exceptions.JustinException;
import com.oblevex.justinmobile.sdk.model.MobileKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.oblevex.justinmobile.obscured.KeyTag.TagFlag;
import java.util.concurrent.ConcurrentHashMap;

public class KeyTagParser {

    public static Logger log = LoggerFactory.getLogger(KeyTagParser.class);
    /**
     * Reserved tag numbers are held as raw byte arrays, so every comparison against them uses
     * Arrays.equals, and readers cast the entries back to byte[].
     */
    public static List reservedTags = Arrays.asList(TagNumber.TAG_F, TagNumber.TAG_G, TagNumber.TAG_H);

    /**
     * Parses the key TLV elements to an dictionary of key tags.
     *
     * @param value - Key bytes containing the compound TLV elements.
     * @return A dictionary of key tags.
     * @throws JustinException
     */
    public static Map<TagNumber, KeyTag> parseTags(byte[] value) throws JustinException {
        // ConcurrentHashMap rejects null keys and values, so every stored tag needs a non-null
        // TagNumber and KeyTag; lookups rely on TagNumber's equals and hashCode.
        Map<TagNumber, KeyTag> keyTags = new ConcurrentHashMap<>();

        AuditSerializer serializer = new AuditSerializer();
        List<TlvElement> keyElements;

        try {
            keyElements = serializer.decode(value);
        } catch (Exception e) {
            throw new JustinException(402);
        }

        // Fixed element: G
        List<TagFlag> flags_g = new ArrayList<>();
        flags_g.add(TagFlag.WRITABLE);
        flags_g.add(TagFlag.WRITE_WITHOUT_SECURITY);

        TagNumber tagNumber_g = new TagNumber(TagNumber.TAG_G);
        KeyTag keyTag_g = new KeyTag(tagNumber_g, new byte[0], flags_g, false);

        keyTags.put(tagNumber_g, keyTag_g);

        // Fixed element: F
        List<TagFlag> flags_f = new ArrayList<>();
        flags_f.add(TagFlag.WRITABLE);
        flags_f.add(TagFlag.WRITE_WITHOUT_SECURITY);

        TagNumber tagNumber_f = new TagNumber(TagNumber.TAG_F);
        KeyTag keyTag_f = new KeyTag(tagNumber_f, new byte[0], flags_f, false);

        keyTags.put(tagNumber_f, keyTag_f);

        // Parse key elements
        for (int i = 0; i < keyElements.size(); i++) {
            TlvElement element = keyElements.get(i);
            List<TagFlag> flags = new ArrayList<>();
            TagNumber tagNumber;
            KeyTag keyTag;

            // The long tag number is turned into bytes and stripped of leading zero bytes so that
            // it can be compared byte for byte with the TagNumber constants.
            byte[] keyTagBytes = stripLeadingZeros(ByteUtils.longToBytes(element.getTagNumber()));

            if (isReservedTag(keyTagBytes)) {
                continue;
            }

            // B, C and D keep the element value as it is, are marked constructed and get an empty
            // flag list; a later element with the same tag replaces the earlier one.
            if (Arrays.equals(keyTagBytes, TagNumber.TAG_B)) {
                tagNumber = new TagNumber(TagNumber.TAG_B);
                keyTag = new KeyTag(tagNumber, element.getValue(), flags, true);
                keyTags.put(tagNumber, keyTag);

            } else if (Arrays.equals(keyTagBytes, TagNumber.TAG_C)) {
                tagNumber = new TagNumber(TagNumber.TAG_C);
                keyTag = new KeyTag(tagNumber, element.getValue(), flags, true);
                keyTags.put(tagNumber, keyTag);

            } else if (Arrays.equals(keyTagBytes, TagNumber.TAG_D)) {
                tagNumber = new TagNumber(TagNumber.TAG_D);
                keyTag = new KeyTag(tagNumber, element.getValue(), flags, true);
                keyTags.put(tagNumber, keyTag);

            } else if (Arrays.equals(keyTagBytes, TagNumber.TAG_E)) {
                byte[] elementBytes;

                try {
                    elementBytes = element.getValue();
                    // The first value byte holds the flags, and a TagFlag is added only when all
                    // of its mask bits are set. An empty value throws here, and the catch below
                    // only logs the element.
                    byte flagValue = elementBytes[0];

                    if ((flagValue & TagFlag.WRITE_WITHOUT_SECURITY.mask) == TagFlag.WRITE_WITHOUT_SECURITY.mask) {
                        flags.add(TagFlag.WRITE_WITHOUT_SECURITY);
                    }

                    if ((flagValue & TagFlag.READ_WITHOUT_SECURITY.mask) == TagFlag.READ_WITHOUT_SECURITY.mask) {
                        flags.add(TagFlag.READ_WITHOUT_SECURITY);
                    }

                    if ((flagValue & TagFlag.WRITABLE.mask) == TagFlag.WRITABLE.mask) {
                        flags.add(TagFlag.WRITABLE);
                    }

                    if ((flagValue & TagFlag.READABLE.mask) == TagFlag.READABLE.mask) {
                        flags.add(TagFlag.READABLE);
                    }

                    if ((flagValue & TagFlag.REMOVE_IF_ABSENT.mask) == TagFlag.REMOVE_IF_ABSENT.mask) {
                        flags.add(TagFlag.REMOVE_IF_ABSENT);
                    }

                    if ((flagValue & TagFlag.OVERWRITE_IF_PRESENT.mask) == TagFlag.OVERWRITE_IF_PRESENT.mask) {
                        flags.add(TagFlag.OVERWRITE_IF_PRESENT);
                    }

                    // Parse compound E element
                    List<TlvElement> es;

                    try {
                        // Decoding starts at offset 1, after the flag byte. The wrapped
                        // JustinException is caught by the enclosing catch and logged, so a bad E
                        // element is skipped instead of failing the whole key.
                        es = serializer.decodeFrom(elementBytes, 1);
                    } catch (Exception e) {
                        throw new JustinException(402);
                    }

                    // An E element is used only when it holds exactly one inner TLV; zero or
                    // several inner elements are ignored.
                    if (es.size() == 1) {
                        TlvElement eElement = es.get(0);
                        tagNumber = new TagNumber(stripLeadingZeros(ByteUtils.longToBytes(eElement.getTagNumber())));

                        if (!isReservedTag(stripLeadingZeros(ByteUtils.longToBytes(eElement.getTagNumber())))) {
                            boolean exists = containsTag(keyTags.keySet(), tagNumber);

                            // The inner tag may not be B, C, D, reserved or already present, so
                            // the first E element for a given tag wins. Such tags are stored as
                            // non-constructed with the decoded flags.
                            if (!Arrays.equals(tagNumber.bytes, TagNumber.TAG_B) && !Arrays.equals(tagNumber.bytes, TagNumber.TAG_C) && !Arrays.equals(tagNumber.bytes, TagNumber.TAG_D) && !exists) {
                                keyTag = new KeyTag(tagNumber, eElement.getValue(), flags, false);
                                keyTags.put(tagNumber, keyTag);
                            }
                        }
                    }
                } catch (Exception e) {
                    log.debug("Error adding general purpose tags", e);
                }

            }

        }

        // A key that lacks any of B, C or D is rejected with JustinException(402), even if
        // everything else parsed.
        if (!keyTags.containsKey(new TagNumber(TagNumber.TAG_B)) ||
                !keyTags.containsKey(new TagNumber(TagNumber.TAG_C)) ||
                !keyTags.containsKey(new TagNumber(TagNumber.TAG_D))) {
            throw new JustinException(402);
        }

        return keyTags;
    }

    private static boolean containsTag(Set<TagNumber> tags, TagNumber tagNumber) {
        for (TagNumber keyTagNumber : tags) {
            if (keyTagNumber.equals(tagNumber)) return true;
        }
        return false;
    }

    /**
     * Detects whether the tag number is in the reserved list.
     *
     * @param keyTagBytes - Key tag number in byte array format.
     * @return boolean - true if it is reserved tag, false if not.
     */
    public static boolean isReservedTag(byte[] keyTagBytes) {
        boolean isReservedTag = false;
        for (int r = 0; r < reservedTags.size() && !isReservedTag; r++) {
            byte[] reserved = (byte[]) reservedTags.get(r);
            if (Arrays.equals(reserved, keyTagBytes)) {
                isReservedTag = true;
            }
        }

        return isReservedTag;
    }

    /**
     * Remove leading zeros in a byte array.
     *
     * @param bytes - Byte array to process.
     * @return Byte array without leading zeros.
     */
    public static byte[] stripLeadingZeros(byte[] bytes) {
        int i = 0;
        for (; i < bytes.length; i++) {
            if (bytes[i] != 0) break;
        }

        // An all-zero or empty array gives {0} rather than an empty array, so tag number 0 still
        // has one byte; for example, {0,0,1,2} gives {1,2}.
        if (i == bytes.length) return new byte[]{0};
        byte[] result = new byte[bytes.length - i];
        System.arraycopy(bytes, i, result, 0, result.length);
        return result;
    }

    /**
     * Encodes key tags into TLV format.
     *
     * @param keyTags - Dictionary of key tags.
     * @return Hex string of the compound TLV elements that represent the input key tags.
     */
    public static String encodeTags(Map<TagNumber, KeyTag> keyTags) {
        AuditSerializer as = new AuditSerializer();
        Set<TagNumber> tagNumbers = keyTags.keySet();
        // Sorting by TagNumber's natural order makes the output independent of the map's iteration
        // order.
        List sorted = new ArrayList<>(tagNumbers);
        Collections.sort(sorted);
        List<TlvElement> elements = new ArrayList<>();

        for (TagNumber tagNumber : (List<TagNumber>) sorted) {
            KeyTag keyTag = keyTags.get(tagNumber);
            if (!isReservedTag(keyTag.getTagNumber().bytes)) {
                // Constructed tags, which parseTags creates only for B, C and D, are written
                // directly at top level with their value.
                if (keyTag.isConstructed()) {
                    elements.add(new TlvElement(ByteUtils.bytesToLongBigEndian(keyTag.getTagNumber().bytes), keyTag.getValue()));
                } else {
                    TlvElement element = new TlvElement(ByteUtils.bytesToLongBigEndian(keyTag.getTagNumber().bytes), keyTag.getValue());

                    List<TlvElement> list = new ArrayList<>();
                    list.add(element);
                    // Every other tag is encoded as a one-element TLV list and prefixed with a
                    // byte that ORs together all its flag masks. The result becomes the value of
                    // an E element, matching how parseTags reads E.
                    byte[] enc = as.encode(list);
                    byte prependByteBits = 0;
                    for (TagFlag tf : keyTag.getFlags()) {
                        prependByteBits |= tf.mask;
                    }
                    enc = ByteUtils.prependByte(prependByteBits, enc);

                    elements.add(new TlvElement(ByteUtils.bytesToLongBigEndian(TagNumber.TAG_E), enc));
                }
            }
        }

        byte[] keyData = as.encode(elements);

        return ByteUtils.bytesToHex(keyData);
    }

    /**
     * Removes reserved tags from a key.
     *
     * @param mobileKey - Key to process.
     */
    public static void removeReservedTags(MobileKey mobileKey) {
        // Tags are removed through the set that getTagSet returns, matched by their bytes against
        // the reserved entries; break ends the inner loop after each removal.
        Set<TagNumber> keyTagNumbers = mobileKey.getTagSet();

        for (TagNumber tagNumber : keyTagNumbers) {
            for (int t = 0; t < reservedTags.size(); t++) {
                byte[] reserved = (byte[]) reservedTags.get(t);
                if (Arrays.equals(reserved, tagNumber.bytes)) {
                    keyTagNumbers.remove(tagNumber);
                    break;
                }
            }
        }
    }

    /**
     * Add status tag to the key.
     *
     * @param mobileKey - Key to which new tag will be added.
     */
    public static void writeStatusTag(MobileKey mobileKey, int openingMode) {
        // Only opening mode 1 writes a status tag, and any other mode leaves the key unchanged.
        if (openingMode != 1) {
            return;
        }
        List<TagFlag> h_flags = new ArrayList<>();
        h_flags.add(TagFlag.READABLE);

        TagNumber tagNumber = new TagNumber(TagNumber.TAG_H);
        // The H tag is readable and holds the mode as a single byte; because H is reserved,
        // encodeTags leaves it out of the hex output.
        byte[] value = new byte[]{(byte) openingMode};
        KeyTag keyTag = new KeyTag(tagNumber, value, h_flags, false);
        mobileKey.updateKeyTag(keyTag);
    }

}
