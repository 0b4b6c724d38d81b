package com.oblevex.justinmobile.obscured;

import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.oblevex.justinmobile.sdk.exceptions.JustinException;

import java.util.Map;
import java.util.Set;

public abstract class AbstractKey {

    public Map keyTags;

    /**
     * Constructor for the key
     *
     * @param hexData - The key data in hex format
     * @throws JustinException, raised if the provided data for the key is not valid
     */
    public AbstractKey(String hexData) throws JustinException {
        byte[] value;
        try {
            value = HexUtils.hexToBytes(hexData);
        } catch (IllegalArgumentException ex) {
            throw new JustinException(402);
        }
        this.keyTags = KeyTagParser.parseTags(value);
    }

    /**
     * Compares two keys
     *
     * @param obj - The key to compare versus
     * @return boolean - True if both keys contain the same tag numbers
     */
    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        if (this == obj) {
            equal = true;
        } else if (obj != null && getClass() == obj.getClass()) {
            AbstractKey other = (AbstractKey) obj;
            // Only tag numbers are compared, so two keys with different tag values can still be
            // equal.
            equal = this.keyTags.keySet().equals(other.keyTags.keySet());
        }
        return equal;
    }

    /**
     * Retrieves a tag from the key
     *
     * @param tagNumber - The identifier of the requested tag
     * @return KeyTag - The requested key tag
     */
    public KeyTag getKeyTag(TagNumber tagNumber) {
        KeyTag keyTag = null;
        if (containsKeyTag(tagNumber)) {
            keyTag = (KeyTag) this.keyTags.get(tagNumber);
        }
        return keyTag;
    }

    /**
     * Get hash code for the key
     *
     * @return int - Hash generated from the tag numbers it contains.
     */
    @Override
    public int hashCode() {
        if (this.keyTags == null)
            return 0;
        int hash = 0;
        for (Object t : this.keyTags.keySet()) {
            // Depends on iteration order, while equals only looks at set contents. Equal keys
            // whose maps iterate in a different order can hash differently.
            hash = hash * 17 + ((TagNumber) t).hashCode();
        }
        return hash;
    }

    /**
     * Indicates whether the current key is valid, i.e. contains the necessary tags to work.
     */
    public boolean isValid() {
        TagNumber tagNumberD = new TagNumber(TagNumber.TAG_D);
        TagNumber tagNumberC = new TagNumber(TagNumber.TAG_C);

        // D must be exactly 32 hex characters, which is 16 bytes. C only has to be non-empty hex.
        boolean isValid = keyTags.containsKey(tagNumberD) &&
                !TextUtils.isEmpty(((KeyTag) keyTags.get(tagNumberD)).getHexValue()) &&
                HexUtils.isHex(((KeyTag) keyTags.get(tagNumberD)).getHexValue()) &&
                ((KeyTag) keyTags.get(tagNumberD)).getHexValue().length() == 32 &&
                keyTags.containsKey(tagNumberC) &&
                !TextUtils.isEmpty(((KeyTag) keyTags.get(tagNumberC)).getHexValue()) &&
                HexUtils.isHex(((KeyTag) keyTags.get(tagNumberC)).getHexValue());
        return isValid;
    }

    /**
     * Builds an hex string from the data stored in the mobile key
     */
    public String buildHexData() {
        return KeyTagParser.encodeTags(this.keyTags);
    }

    /**
     * Indicates if the the key contains the key tag given
     *
     * @param tagNumber - The identificator of the requested tag
     * @return boolean - TRUE if the tag is found and FALSE if not
     */
    public boolean containsKeyTag(TagNumber tagNumber) {
        return this.keyTags.containsKey(tagNumber);
    }

    /**
     * Tries to delete a key tag by TagNumber from the dictionary
     *
     * @param keyTag - KeyTag to be deleted from the key
     */
    public void deleteKeyTag(KeyTag keyTag) {
        this.keyTags.remove(keyTag.getTagNumber());
    }

    /**
     * Returns the key dictionary of the mobile key
     *
     * @return Map<TagNumber, KeyTag> - Dictionary of the mobile key
     */
    @VisibleForTesting
    public Map<TagNumber, KeyTag> getKeyTags() {
        // This returns the live map, so changes to it change the key.
        return this.keyTags;
    }

    /**
     * Returns the list of key tags defined in the key
     *
     * @return Set<TagNumber> - Set of key tags found in the mobile key
     */
    public Set<TagNumber> getTagSet() {
        // This is a live view. Removing from it removes the tag from the key.
        return this.keyTags.keySet();
    }

    /**
     * Update or create a keytag in the key dictionary
     *
     * @param keyTag - KeyTag to be modified/inserted into the key.
     */
    public void updateKeyTag(KeyTag keyTag) {
        this.keyTags.put(keyTag.getTagNumber(), keyTag);
    }
}
