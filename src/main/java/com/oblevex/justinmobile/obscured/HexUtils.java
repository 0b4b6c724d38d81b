package com.oblevex.justinmobile.obscured;

/** Hex text to bytes. */
public final class HexUtils {

    public static byte[] hexToBytes(String hex) {
        if (!isHex(hex) || hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Not a hex string: " + hex);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static boolean isHex(String text) {
        return text != null && text.matches("[0-9A-Fa-f]*");
    }

    public static byte parseByte(String hex) {
        return hexToBytes(hex)[0];
    }
}
