/*
 * Computes SHA-1 digests of strings or byte arrays, returning either the 20 raw digest bytes or
 * their 40-character lowercase hex form; each call gets its own MessageDigest, so calls share no
 * state.
 */
package com.util;

import java.security.MessageDigest;

public class SHA1 {
    private static final char[] HEX = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Writes each byte as two hex characters, high nibble first; for byte -1 (0xFF), (-1 >> 4) &
     * 0x0f and -1 & 0x0f both give 15, so it becomes "ff".
     */
    private static String getFormattedText(byte[] bytes) {
        int len = bytes.length;
        StringBuilder buf = new StringBuilder(len * 2);
        // 把密文转换成十六进制的字符串形式
        for (int j = 0; j < len; j++) {
            buf.append(HEX[(bytes[j] >> 4) & 0x0f]);
            buf.append(HEX[bytes[j] & 0x0f]);
        }
        return buf.toString();
    }

    public static String encode(String str) {
        if (str == null) {
            return null;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            // getBytes() uses the platform default charset, so non-ASCII text hashes that
            // charset's bytes.
            messageDigest.update(str.getBytes());
            return getFormattedText(messageDigest.digest());
        } catch (Exception e) {
            // Any failure, such as the algorithm being unavailable, reaches the caller as an
            // unchecked RuntimeException wrapping the cause.
            throw new RuntimeException(e);
        }
    }

    /**
     * 获取SHA1
     */
    public static byte[] encodeByte(String str) {
        if (str == null) {
            return null;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            messageDigest.update(str.getBytes());
            return messageDigest.digest();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static byte[] encodeByte(byte[] b) {
        if (b == null) {
            return null;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            messageDigest.update(b);
            return messageDigest.digest();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
