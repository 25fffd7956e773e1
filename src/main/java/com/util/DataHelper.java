package com.util;

/**
 * Hex text for byte arrays: two upper-case digits per byte. Null gives "" one way and an empty
 * array the other.
 */
public class DataHelper {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String byteArrayToHexaStr(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(out);
    }

    /**
     * Reads either case; an odd length or a non-hex digit throws IllegalArgumentException.
     */
    public static byte[] hexaStrToByteArray(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        hex = hex.trim();
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length: " + hex.length());
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not hex: " + hex.substring(i * 2, i * 2 + 2));
            }
            out[i] = (byte) ((high << 4) | low);
        }
        return out;
    }
}
