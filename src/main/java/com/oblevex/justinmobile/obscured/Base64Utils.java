/*
 * Helpers around Android's Base64 with DEFAULT flags: encodeJoined joins strings with colons and
 * encodes their UTF-8 bytes, and decodeToString returns the decoded bytes as hex text.
 */
package com.oblevex.justinmobile.obscured;

import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Utils {

    public static String encodeJoined(String... strings) {

        String joined = JoinUtils.join(strings, ":");

        byte[] data = joined.getBytes(Charset.forName("UTF8"));

        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    public static byte[] decodeBase64(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }

    public static String decodeToString(String base64) {
        return ByteUtils.bytesToHex(decodeBase64(base64));
    }
}
